/*
 * Part of stubs/server, the backend replacement (NOT the app's real server).
 * The H5 pages the app opens in its WebViews, as plain HTML made from the {@link Model}:
 * about us (sys/aboutus), score list, score analysis and the two course pages
 * (Homework/{scorelist,scoreanalysis,course1,course2}/sign/&lt;sign&gt;), the homework page
 * (Homework/index/parentid/&lt;id&gt;) and the card reissue page (/addChilds/reissue_card.html?user_id=&lt;id&gt;,
 * whose form posts back to itself and is stored).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pages {

    private Pages() {
    }

    /** sys/aboutus */
    static String aboutUs(Model m) {
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(m.school.name)).append("</h2>");
        b.append("<p>").append(esc(m.school.about)).append("</p>");
        b.append("<p>地址：").append(esc(m.school.address)).append("</p>");
        b.append("<p>电话：").append(esc(m.school.phone)).append("</p>");
        b.append("<p class=\"dim\">最新版本：").append(esc(m.version.get("versionname").getAsString())).append("</p>");
        return page("关于我们", b.toString());
    }

    /** Homework/{scorelist,scoreanalysis,course1,course2}/sign/&lt;sign&gt; */
    static String signed(Model m, String kind, String sign) {
        Model.Parent user = m.userBySign(sign);
        if (user == null) {
            return page("提示", "<p>登录已失效，请重新登录。</p>");
        }
        switch (kind) {
            case "scorelist":
                return scoreList(m, user);
            case "scoreanalysis":
                return scoreAnalysis(m, user);
            case "course1":
                return timetables(m, user);
            default:
                return courses(m, user);
        }
    }

    private static String scoreList(Model m, Model.Parent user) {
        StringBuilder b = new StringBuilder();
        for (Model.Student s : m.children(user)) {
            b.append("<h3>").append(esc(s.name)).append("</h3>");
            List<Model.Score> list = scoresOf(m, s.id);
            if (list.isEmpty()) {
                b.append("<p class=\"dim\">暂无成绩</p>");
                continue;
            }
            b.append("<table><tr><th>考试</th><th>科目</th><th>成绩</th><th>日期</th></tr>");
            for (Model.Score sc : list) {
                b.append("<tr><td>").append(esc(sc.exam)).append("</td><td>").append(esc(sc.subject))
                        .append("</td><td>").append(esc(sc.score)).append("</td><td>")
                        .append(Model.dayAgo(sc.days_ago)).append("</td></tr>");
            }
            b.append("</table>");
        }
        return page("成绩查询", b.toString());
    }

    private static String scoreAnalysis(Model m, Model.Parent user) {
        StringBuilder b = new StringBuilder();
        for (Model.Student s : m.children(user)) {
            b.append("<h3>").append(esc(s.name)).append("</h3>");
            Map<String, List<Integer>> bySubject = new LinkedHashMap<>();
            for (Model.Score sc : scoresOf(m, s.id)) {
                bySubject.computeIfAbsent(sc.subject, k -> new ArrayList<>()).add(Integer.parseInt(sc.score));
            }
            if (bySubject.isEmpty()) {
                b.append("<p class=\"dim\">暂无成绩</p>");
                continue;
            }
            b.append("<table><tr><th>科目</th><th>平均分</th><th>最高分</th><th>最低分</th><th>最近一次</th></tr>");
            for (Map.Entry<String, List<Integer>> e : bySubject.entrySet()) {
                List<Integer> v = e.getValue();
                int sum = 0;
                int max = Integer.MIN_VALUE;
                int min = Integer.MAX_VALUE;
                for (int x : v) {
                    sum += x;
                    max = Math.max(max, x);
                    min = Math.min(min, x);
                }
                b.append("<tr><td>").append(esc(e.getKey())).append("</td><td>")
                        .append(String.format("%.1f", sum / (double) v.size())).append("</td><td>").append(max)
                        .append("</td><td>").append(min).append("</td><td>").append(v.get(0)).append("</td></tr>");
            }
            b.append("</table>");
        }
        return page("成绩分析", b.toString());
    }

    private static String timetables(Model m, Model.Parent user) {
        String[] head = {"时间", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        StringBuilder b = new StringBuilder();
        for (Model.Student s : m.children(user)) {
            b.append("<h3>").append(esc(s.name)).append("</h3>");
            List<List<String>> rows = m.lessons.get(s.id);
            if (rows == null || rows.isEmpty()) {
                b.append("<p class=\"dim\">暂无课程表</p>");
                continue;
            }
            b.append("<table><tr>");
            for (String h : head) b.append("<th>").append(h).append("</th>");
            b.append("</tr>");
            for (List<String> row : rows) {
                b.append("<tr>");
                for (int i = 0; i < 8; i++) {
                    b.append("<td>").append(esc(i < row.size() ? row.get(i) : "").replace("\n", "<br>")).append("</td>");
                }
                b.append("</tr>");
            }
            b.append("</table>");
        }
        return page("课程表", b.toString());
    }

    private static String courses(Model m, Model.Parent user) {
        StringBuilder b = new StringBuilder();
        for (String classid : m.classIds(user)) {
            Model.Clazz c = m.clazz(classid);
            b.append("<h3>").append(esc(c.name)).append("</h3>");
            b.append("<table><tr><th>科目</th><th>任课老师</th><th>电话</th></tr>");
            for (Model.Teacher t : m.teachersOf(classid)) {
                b.append("<tr><td>").append(esc(t.subject)).append("</td><td>").append(esc(t.name))
                        .append(t.id.equals(c.headteacher) ? "（班主任）" : "").append("</td><td>")
                        .append(esc(t.phone)).append("</td></tr>");
            }
            b.append("</table>");
        }
        return page("课程", b.toString());
    }

    /** Homework/index/parentid/&lt;id&gt;: the homework of the parent's children, to do and done. */
    static String homework(Model m, String parentId) {
        Model.Parent p = m.parentById(parentId);
        if (p == null) {
            return page("作业", "<p>家长不存在。</p>");
        }
        StringBuilder b = new StringBuilder();
        for (Model.Student s : m.children(p)) {
            b.append("<h3>").append(esc(s.name)).append("</h3><ul>");
            List<Model.Homework> sorted = new ArrayList<>(m.homework);
            sorted.sort((a, c) -> Integer.compare(a.days_ago, c.days_ago));
            int n = 0;
            for (Model.Homework h : sorted) {
                if (!h.classid.equals(s.classid)) continue;
                n++;
                boolean done = h.done_by.contains(s.id);
                b.append("<li><b>[").append(esc(h.subject)).append("]</b> ").append(esc(h.title))
                        .append(" <span class=\"dim\">").append(Model.dayAgo(h.days_ago)).append(" · ")
                        .append(done ? "已完成" : "未完成").append("</span><br>").append(esc(h.content)).append("</li>");
            }
            b.append("</ul>");
            if (n == 0) b.append("<p class=\"dim\">暂无作业</p>");
        }
        return page("作业", b.toString());
    }

    /** /addChilds/reissue_card.html?user_id=&lt;id&gt;: the children's card reissue requests and a form for a new one. */
    static String reissueCard(Model m, StubServer.Req r) {
        Model.Parent p = m.parentById(r.str("user_id"));
        if (p == null) {
            return page("申请补卡", "<p>用户不存在。</p>");
        }
        StringBuilder b = new StringBuilder();
        if ("POST".equals(r.method)) {
            String sid = r.str("studentid");
            String reason = r.str("reason");
            if (!m.isChild(p, sid)) {
                b.append("<p class=\"err\">请选择孩子。</p>");
            } else if (reason.isEmpty()) {
                b.append("<p class=\"err\">请填写补卡原因。</p>");
            } else {
                Model.CardRequest c = new Model.CardRequest();
                c.userid = p.id;
                c.studentid = sid;
                c.reason = reason;
                c.regdate = Model.now();
                m.cardRequests.add(c);
                b.append("<p class=\"ok\">申请已提交，请到学校门卫室领取新卡。</p>");
            }
        }
        b.append("<form method=\"post\" action=\"/addChilds/reissue_card.html?user_id=").append(esc(p.id)).append("\">");
        b.append("<p>孩子：<select name=\"studentid\">");
        for (Model.Student s : m.children(p)) {
            b.append("<option value=\"").append(esc(s.id)).append("\">").append(esc(s.name)).append("</option>");
        }
        b.append("</select></p>");
        b.append("<p>原因：<input name=\"reason\" placeholder=\"如：卡片丢失\"></p>");
        b.append("<p><button type=\"submit\">提交申请</button></p></form>");
        b.append("<h3>申请记录</h3>");
        int n = 0;
        for (Model.CardRequest c : m.cardRequests) {
            if (!c.userid.equals(p.id)) continue;
            n++;
            b.append("<p>").append(esc(m.studentById(c.studentid).name)).append("：").append(esc(c.reason))
                    .append(" <span class=\"dim\">").append(Model.day(c.regdate)).append(" 已受理</span></p>");
        }
        if (n == 0) b.append("<p class=\"dim\">暂无申请记录</p>");
        return page("申请补卡", b.toString());
    }

    private static List<Model.Score> scoresOf(Model m, String sid) {
        List<Model.Score> list = new ArrayList<>();
        for (Model.Score sc : m.scores) if (sc.studentid.equals(sid)) list.add(sc);
        list.sort((a, b) -> Integer.compare(a.days_ago, b.days_ago));
        return list;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>"
                + "body{font-family:sans-serif;margin:12px;color:#333}h2,h3{color:#2a7fd4}"
                + "table{border-collapse:collapse;width:100%;margin-bottom:12px}"
                + "th,td{border:1px solid #ddd;padding:4px;text-align:center;font-size:14px}th{background:#f0f6fc}"
                + ".dim{color:#999}.ok{color:#2a9d4a}.err{color:#d33}"
                + "</style></head><body><h1 style=\"font-size:18px\">" + esc(title) + "</h1>\n"
                + body + "\n</body></html>\n";
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
