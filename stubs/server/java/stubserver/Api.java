/*
 * Part of stubs/server, the backend replacement (NOT the app's real server).
 * The JSON endpoints of the replacement server: one handler per endpoint of the app's
 * ApiService (under /index.php/Api20xp/) and of the position server (/index.php/Api/).
 * A handler reads the form fields, works on the {@link Model} and returns the reply's "data"
 * (null when the reply has none); it throws {@link Fail} to refuse, with the message the app
 * shows, or "1" when the sign is unknown or ended.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Api {

    /** errormsg of a reply whose sign is unknown or ended. */
    static final String BAD_SIGN = "1";
    /** success text of a good reply (the app's assess/* callers require it). */
    static final String OK = "返回成功";

    static final int PAGE_SIZE = 10;

    /** A refusal: the message goes into errormsg and success. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    interface Handler {
        JsonElement handle(Model m, StubServer.Req r);
    }

    /** An endpoint: whether its data is a list (an empty array on refusals) and its success text. */
    static final class Route {
        final boolean list;
        final String success;
        final Handler handler;

        Route(boolean list, String success, Handler handler) {
            this.list = list;
            this.success = success;
            this.handler = handler;
        }
    }

    /** Endpoints under BASE_URL, keyed by their lower-case path ("login/dologin"). */
    static final Map<String, Route> BASE = new HashMap<>();
    /** Endpoints under BASE_URL_POSITON. */
    static final Map<String, Route> POSITION = new HashMap<>();

    static {
        object("Login/dologin", Api::login);
        object("Login/loginout", Api::loginout);
        object("sendmsg/send", Api::sendCode);
        object("Password/update", Api::resetPassword);
        object("User/update", Api::updateUser);
        object("User/updateStudent", Api::updateStudent);
        object("Feelback/add", Api::feedback);
        object("index/index", Api::appVersion);
        list("Phonebook/getAll", Api::phonebook);
        object("Phonebook/getTeacherInfo", Api::teacherInfo);
        object("Phonebook/getParentInfo", Api::parentInfo);
        list("Schoolmsg/getSchoolmsg", Api::notices);
        object("Schoolmsg/readSchoolmsg", Api::readNotices);
        list("Comeout/getComeout", Api::comeout);
        list("Homework/getHomework", Api::homework);
        object("Homework/doHomework", Api::doHomework);
        object("assess/assess", Api::assess);
        list("assess/history", Api::assessHistory);
        BASE.put("lesson/index", new Route(true, "1", Api::timetable));
        object("leave/index", Api::leave);
        list("leave/history", Api::leaveHistory);
        list("Rongcloud/getGroupList", Api::groups);
        object("Rongcloud/getGroupUsers", Api::groupUsers);
        list("Rongcloud/getAnnouncementList", Api::announcements);
        list("Zonelog/getZoneLog", Api::circle);
        object("Zonelog/addThumb", Api::addThumb);
        object("Zonelog/addComment", Api::addComment);
        object("Zonelog/addZoneLog", Api::addPost);
        list("Positiondevice/get", Api::devices);
        object("Positiondevice/add", Api::addDevice);
        list("Functions/uploadfiles", Api::upload);
        POSITION.put("positionlog/get", new Route(true, OK, Api::positions));
    }

    private static void object(String path, Handler h) {
        BASE.put(path.toLowerCase(Locale.ROOT), new Route(false, OK, h));
    }

    private static void list(String path, Handler h) {
        BASE.put(path.toLowerCase(Locale.ROOT), new Route(true, OK, h));
    }

    private Api() {
    }

    // ================= account =================

    /** Login/dologin: phone, password, device_tokens, ios_or_android -> {details, student_list}. */
    static JsonElement login(Model m, StubServer.Req r) {
        String phone = r.str("phone");
        String password = r.str("password");
        if (phone.isEmpty() || password.isEmpty()) throw new Fail("手机号和密码不能为空");
        Model.Parent p = m.parentByPhone(phone);
        if (p == null) throw new Fail("该手机号未注册");
        if (p.password == null || !p.password.equals(password)) throw new Fail("密码错误");
        String token = r.str("device_tokens");
        if (!token.isEmpty()) p.device_tokens = token;
        JsonObject data = new JsonObject();
        data.add("details", userJson(p, m.newSign(p)));
        JsonArray children = new JsonArray();
        for (Model.Student s : m.children(p)) children.add(studentJson(m, s));
        data.add("student_list", children);
        return data;
    }

    /** Login/loginout: sign -> ends that sign. */
    static JsonElement loginout(Model m, StubServer.Req r) {
        if (m.signs.remove(r.str("sign")) == null) throw new Fail(BAD_SIGN);
        return null;
    }

    /**
     * sendmsg/send: sign ("&lt;nonce&gt;SIGN_SALT,md5(md5(&lt;nonce&gt;SIGN_SALT))"), type, phone ->
     * the server makes a code, texts it and keeps it for that phone; Password/update needs it.
     */
    static JsonElement sendCode(Model m, StubServer.Req r) {
        String phone = r.str("phone");
        String code = String.format("%04d", new java.security.SecureRandom().nextInt(10000));
        if (phone.isEmpty()) throw new Fail("手机号码不能为空");
        if (m.parentByPhone(phone) == null) throw new Fail("该手机号未注册");
        String[] parts = r.str("sign").split(",", 2);
        if (parts.length != 2 || !parts[0].endsWith("SIGN_SALT")
                || !md5(md5(parts[0])).equalsIgnoreCase(parts[1].trim())) {
            throw new Fail("请求校验失败");
        }
        // No SMS is sent here: the code and its time only go into the model, where Password/update
        // checks them.
        m.codes.put(phone, code);
        m.codeTimes.put(phone, Model.now());
        return null;
    }

    /** Password/update: phone, code, password -> new password (the code texted in the last 30 minutes). */
    static JsonElement resetPassword(Model m, StubServer.Req r) {
        String phone = r.str("phone");
        String password = r.str("password");
        Model.Parent p = m.parentByPhone(phone);
        if (p == null) throw new Fail("该手机号未注册");
        Long sent = m.codeTimes.get(phone);
        if (sent == null || Model.now() - sent > 30 * 60) throw new Fail("请先获取验证码");
        if (!r.str("code").equals(m.codes.get(phone))) throw new Fail("验证码错误");
        if (password.length() < 6) throw new Fail("密码至少6位");
        p.password = password;
        m.codes.remove(phone);
        m.codeTimes.remove(phone);
        m.signs.values().removeIf(id -> id.equals(p.id));
        return null;
    }

    /**
     * User/update, four uses: type=3,id,device_tokens (push token, no sign); sign,oldpassword,password;
     * sign,name,logo?,sex,birth (profile); sign,logo (avatar, a comma-joined list: the first is kept).
     */
    static JsonElement updateUser(Model m, StubServer.Req r) {
        if (r.has("device_tokens") && r.has("id") && !r.has("sign")) {
            Model.Parent p = m.parentById(r.str("id"));
            if (p == null) throw new Fail("用户不存在");
            String token = r.str("device_tokens");
            if (token.isEmpty()) throw new Fail("设备号不能为空");
            p.device_tokens = token;
            return null;
        }
        Model.Parent p = user(m, r);
        if (r.has("password")) {
            String password = r.str("password");
            if (!r.str("oldpassword").equals(p.password)) throw new Fail("旧密码错误");
            if (password.length() < 6) throw new Fail("密码至少6位");
            p.password = password;
        } else if (r.has("name")) {
            String name = r.str("name");
            String sex = r.str("sex");
            String birth = r.str("birth");
            if (name.isEmpty()) throw new Fail("姓名不能为空");
            if (!sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) throw new Fail("性别只能是男或女");
            if (!birth.isEmpty() && parseDay(birth) == null) throw new Fail("生日格式错误");
            p.name = name;
            if (!sex.isEmpty()) p.sex = sex;
            if (!birth.isEmpty()) p.birth = birth;
            String logo = firstPath(r.str("logo"));
            if (!logo.isEmpty()) p.logo = logo;
        } else if (r.has("logo")) {
            String logo = firstPath(r.str("logo"));
            if (logo.isEmpty()) throw new Fail("头像不能为空");
            p.logo = logo;
        } else {
            throw new Fail("没有要修改的内容");
        }
        return null;
    }

    /** User/updateStudent: sign, studentid, logo -> the child's avatar. */
    static JsonElement updateStudent(Model m, StubServer.Req r) {
        Model.Parent p = user(m, r);
        String sid = r.str("studentid");
        if (!m.isChild(p, sid)) throw new Fail("只能修改自己孩子的头像");
        String logo = firstPath(r.str("logo"));
        if (logo.isEmpty()) throw new Fail("头像不能为空");
        m.studentById(sid).logo = logo;
        return null;
    }

    /** Feelback/add: type, uid, phone, content -> stored. */
    static JsonElement feedback(Model m, StubServer.Req r) {
        String type = r.str("type");
        String uid = r.str("uid");
        String content = r.str("content");
        if (content.isEmpty()) throw new Fail("反馈内容不能为空");
        boolean known = "2".equals(type) ? m.teacherById(uid) != null : m.parentById(uid) != null;
        if (!known) throw new Fail("用户不存在");
        Model.Feedback f = new Model.Feedback();
        f.type = type;
        f.uid = uid;
        f.phone = r.str("phone");
        f.content = content;
        f.regdate = Model.now();
        m.feedback.add(f);
        return null;
    }

    /** index/index: the newest app version (contracts item 3). */
    static JsonElement appVersion(Model m, StubServer.Req r) {
        return m.version.deepCopy();
    }

    /**
     * Functions/uploadfiles: multipart, a text part "type" ("img", "voice", ...) and one part
     * "file" per file -> ["/Uploads/&lt;type&gt;/&lt;stored name&gt;", ...] in the order sent; the files
     * are kept in memory and served back under those paths.
     */
    static JsonElement upload(Model m, StubServer.Req r) {
        String type = "";
        List<Multipart.Part> files = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(r.contentType, r.body)) {
            if (part.filename != null) {
                files.add(part);
            } else if (part.name.equals("type")) {
                type = part.text().trim();
            }
        }
        if (!type.matches("[a-z]{1,16}")) throw new Fail("上传类型错误");
        if (files.isEmpty()) throw new Fail("请选择要上传的文件");
        String day = Model.today().format(DateTimeFormatter.BASIC_ISO_DATE);
        JsonArray data = new JsonArray();
        for (Multipart.Part f : files) {
            String ext = "";
            int dot = f.filename.lastIndexOf('.');
            if (dot >= 0) ext = f.filename.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (!ext.matches("[a-z0-9]{1,5}")) ext = type.equals("img") ? "jpg" : type.equals("voice") ? "amr" : "bin";
            String path = "/Uploads/" + type + "/" + day + "_" + (++m.uploadCount) + "." + ext;
            m.uploads.put(path, new Model.Upload(StubServer.contentType(path), f.bytes));
            data.add(path);
        }
        return data;
    }

    // ================= contacts =================

    /** Phonebook/getAll: sign -> one entry per class of the user's children, with teachers, students and their parents. */
    static JsonElement phonebook(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        JsonArray data = new JsonArray();
        for (String classid : m.classIds(user)) {
            Model.Clazz c = m.clazz(classid);
            JsonObject row = new JsonObject();
            row.addProperty("id", c.id);
            row.addProperty("name", c.name);
            row.addProperty("schoolid", m.school.id);
            row.addProperty("schoolname", m.school.name);
            JsonArray teachers = new JsonArray();
            for (Model.Teacher t : m.teachersOf(classid)) {
                teachers.add(person(t.id, t.name, t.logo, t.phone, t.sex));
            }
            row.add("teacher_arr", teachers);
            JsonArray students = new JsonArray();
            for (Model.Student s : m.studentsOf(classid)) {
                JsonObject student = studentJson(m, s);
                JsonArray parents = new JsonArray();
                for (Model.Parent p : m.parentsOf(s.id)) parents.add(person(p.id, p.name, p.logo, p.phone, p.sex));
                student.add("parent_arr", parents);
                students.add(student);
            }
            row.add("student_arr", students);
            data.add(row);
        }
        return data;
    }

    /** Phonebook/getTeacherInfo: sign, teacherid -> {details:{...,subject}, class_arr:[{id,name}]}. */
    static JsonElement teacherInfo(Model m, StubServer.Req r) {
        user(m, r);
        Model.Teacher t = m.teacherById(r.str("teacherid"));
        if (t == null) throw new Fail("老师不存在");
        JsonObject details = person(t.id, t.name, t.logo, t.phone, t.sex);
        details.addProperty("subject", t.subject);
        JsonArray classes = new JsonArray();
        for (String classid : t.classes) {
            Model.Clazz c = m.clazz(classid);
            classes.add(obj("id", c.id, "name", c.name));
        }
        JsonObject data = new JsonObject();
        data.add("details", details);
        data.add("class_arr", classes);
        return data;
    }

    /** Phonebook/getParentInfo: parentid -> {details, student_arr}. */
    static JsonElement parentInfo(Model m, StubServer.Req r) {
        Model.Parent p = m.parentById(r.str("parentid"));
        if (p == null) throw new Fail("家长不存在");
        JsonArray children = new JsonArray();
        for (Model.Student s : m.children(p)) children.add(studentJson(m, s));
        JsonObject data = new JsonObject();
        data.add("details", person(p.id, p.name, p.logo, p.phone, p.sex));
        data.add("student_arr", children);
        return data;
    }

    // ================= home =================

    /**
     * Schoolmsg/getSchoolmsg: sign, content (search in title, text and sender), start_time
     * (optional: only notices from then on), page, page_size (empty = all) -> newest first.
     */
    static JsonElement notices(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        Set<String> classIds = m.classIds(user);
        String content = r.str("content").toLowerCase(Locale.ROOT);
        long from = r.str("start_time").isEmpty() ? Long.MIN_VALUE : parseTime(r.str("start_time"));
        List<Model.Notice> found = new ArrayList<>();
        for (Model.Notice n : m.notices) {
            if (!"0".equals(n.classid) && !classIds.contains(n.classid)) continue;
            if (n.regdate < from) continue;
            if (!content.isEmpty() && !(n.title + "\n" + n.content + "\n" + n.uname).toLowerCase(Locale.ROOT).contains(content)) {
                continue;
            }
            found.add(n);
        }
        found.sort(Comparator.comparingLong((Model.Notice n) -> n.regdate).reversed());
        JsonArray data = new JsonArray();
        for (Model.Notice n : page(found, r.str("page"), r.str("page_size"), -1)) {
            JsonObject row = new JsonObject();
            row.addProperty("schoolmsgid", n.id);
            row.addProperty("uname", n.uname);
            row.addProperty("title", n.title);
            row.addProperty("content", n.content);
            row.addProperty("sound", n.sound);
            row.addProperty("regdate", String.valueOf(n.regdate));
            row.addProperty("du_id", n.id + "_" + user.id);
            row.addProperty("pic_str", n.pic_str);
            row.addProperty("du", n.read_by.contains(user.id) ? "1" : "0");
            data.add(row);
        }
        return data;
    }

    /** Schoolmsg/readSchoolmsg: sign, du_id (one or more, comma-joined) -> those notices read by the user. */
    static JsonElement readNotices(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        Set<String> classIds = m.classIds(user);
        int marked = 0;
        for (String duId : r.str("du_id").split(",")) {
            String[] parts = duId.trim().split("_");
            if (parts.length != 2 || !parts[1].equals(user.id)) continue;
            for (Model.Notice n : m.notices) {
                if (n.id.equals(parts[0]) && ("0".equals(n.classid) || classIds.contains(n.classid))) {
                    if (!n.read_by.contains(user.id)) n.read_by.add(user.id);
                    marked++;
                }
            }
        }
        if (marked == 0) throw new Fail("通知不存在");
        return null;
    }

    /**
     * Comeout/getComeout: sign, studentid_str ("1,2" or "1, 2"; empty = all the user's children),
     * date ("today" = today's rows, "history" = earlier days), page, page_size -> newest first.
     */
    static JsonElement comeout(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        List<String> ids = childIds(m, user, r.str("studentid_str"));
        String date = r.str("date");
        if (!date.equals("today") && !date.equals("history")) throw new Fail("date 只能是 today 或 history");
        long today = Model.startOfToday();
        List<Model.Comeout> found = new ArrayList<>();
        for (Model.Comeout c : m.comeout) {
            if (!ids.contains(c.studentid)) continue;
            boolean wanted = date.equals("today") ? c.regdate >= today && c.regdate < today + 86400 : c.regdate < today;
            if (wanted) found.add(c);
        }
        found.sort(Comparator.comparingLong((Model.Comeout c) -> c.regdate).reversed());
        JsonArray data = new JsonArray();
        for (Model.Comeout c : page(found, r.str("page"), r.str("page_size"), PAGE_SIZE)) {
            Model.Student s = m.studentById(c.studentid);
            JsonObject row = obj("id", c.id, "studentid", s.id, "student_name", s.name, "comeout", c.comeout,
                    "regdate", String.valueOf(c.regdate), "logo", s.logo);
            data.add(row);
        }
        return data;
    }

    /** Homework/getHomework: sign, status ("doing"/"did"), page, page_size -> one row per child and homework, newest first. */
    static JsonElement homework(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        String status = r.str("status");
        if (!status.equals("doing") && !status.equals("did")) throw new Fail("status 只能是 doing 或 did");
        List<Model.Homework> sorted = new ArrayList<>(m.homework);
        sorted.sort(Comparator.comparingInt((Model.Homework h) -> h.days_ago)
                .thenComparing(Comparator.comparingLong((Model.Homework h) -> Long.parseLong(h.id)).reversed()));
        List<JsonObject> rows = new ArrayList<>();
        for (Model.Homework h : sorted) {
            for (Model.Student s : m.children(user)) {
                if (!s.classid.equals(h.classid)) continue;
                boolean done = h.done_by.contains(s.id);
                if (done != status.equals("did")) continue;
                rows.add(obj("acceptid", h.id + "_" + s.id, "subject", h.subject, "studentname", s.name,
                        "title", h.title, "regdate_day", Model.dayAgo(h.days_ago), "content", h.content,
                        "pic_str", h.pic_str, "sound", h.sound));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : page(rows, r.str("page"), r.str("page_size"), PAGE_SIZE)) data.add(row);
        return data;
    }

    /** Homework/doHomework: sign, acceptid -> that homework moves from "doing" to "did". */
    static JsonElement doHomework(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        String[] parts = r.str("acceptid").split("_");
        Model.Homework found = null;
        if (parts.length == 2 && m.isChild(user, parts[1])) {
            for (Model.Homework h : m.homework) {
                if (h.id.equals(parts[0]) && h.classid.equals(m.studentById(parts[1]).classid)) found = h;
            }
        }
        if (found == null) throw new Fail("作业不存在");
        if (found.done_by.contains(parts[1])) throw new Fail("该作业已经完成");
        found.done_by.add(parts[1]);
        return null;
    }

    /** assess/assess: studentid -> the newest comment {c_logo,name,content,type,time}. */
    static JsonElement assess(Model m, StubServer.Req r) {
        List<Model.Assess> list = assessOf(m, r.str("studentid"));
        if (list.isEmpty()) throw new Fail("暂无老师点评");
        return assessJson(m, r, list.get(0));
    }

    /** assess/history: studentid -> all the child's comments, newest first. */
    static JsonElement assessHistory(Model m, StubServer.Req r) {
        List<Model.Assess> list = assessOf(m, r.str("studentid"));
        if (list.isEmpty()) throw new Fail("暂无点评记录");
        JsonArray data = new JsonArray();
        for (Model.Assess a : list) data.add(assessJson(m, r, a));
        return data;
    }

    /** lesson/index: studentid -> [{lesson}], row-major, 8 cells a row (time, Mon..Sun), [] when none; success "1". */
    static JsonElement timetable(Model m, StubServer.Req r) {
        String sid = r.str("studentid");
        if (m.studentById(sid) == null) throw new Fail("学生不存在");
        List<List<String>> rows = m.lessons.getOrDefault(sid, new ArrayList<>());
        JsonArray data = new JsonArray();
        for (List<String> row : rows) {
            for (int i = 0; i < 8; i++) {
                data.add(obj("lesson", i < row.size() ? row.get(i) : ""));
            }
        }
        return data;
    }

    /** leave/index: content, start_time, last_time ("yyyy-MM-dd HH:mm:ss"), studentid, leaveday, name -> a new request, "0" pending. */
    static JsonElement leave(Model m, StubServer.Req r) {
        Model.Student s = m.studentById(r.str("studentid"));
        if (s == null) throw new Fail("请选择请假的学生");
        String content = r.str("content");
        if (content.isEmpty()) throw new Fail("请假原因不能为空");
        LocalDateTime start = parseDateTime(r.str("start_time"));
        LocalDateTime last = parseDateTime(r.str("last_time"));
        if (start == null || last == null) throw new Fail("请选择请假时间");
        if (last.isBefore(start)) throw new Fail("请假的结束时间不能小于开始时间");
        String leaveday = r.str("leaveday");
        if (!leaveday.matches("\\d{1,3}") || Integer.parseInt(leaveday) < 1) throw new Fail("请假天数不正确");
        Model.Leave l = new Model.Leave();
        List<String> ids = new ArrayList<>();
        for (Model.Leave x : m.leaves) ids.add(x.id);
        l.id = Model.nextId(ids);
        l.studentid = s.id;
        l.starttime = r.str("start_time");
        l.lasttime = r.str("last_time");
        l.leaveday = leaveday;
        l.content = content;
        l.statusid = "0";
        l.audit_opinion = "";
        l.regdate = Model.now();
        m.leaves.add(l);
        return null;
    }

    /** leave/history: parentid -> the leave requests of that parent's children, newest first. */
    static JsonElement leaveHistory(Model m, StubServer.Req r) {
        Model.Parent p = m.parentById(r.str("parentid"));
        if (p == null) throw new Fail("家长不存在");
        List<Model.Leave> found = new ArrayList<>();
        for (Model.Leave l : m.leaves) if (m.isChild(p, l.studentid)) found.add(l);
        found.sort(Comparator.comparingLong((Model.Leave l) -> l.regdate)
                .thenComparingLong(l -> Long.parseLong(l.id)).reversed());
        JsonArray data = new JsonArray();
        for (Model.Leave l : found) {
            Model.Student s = m.studentById(l.studentid);
            data.add(obj("id", l.id, "studentid", s.id, "studentname", s.name, "starttime", l.starttime,
                    "lasttime", l.lasttime, "leaveday", l.leaveday, "content", l.content,
                    "audit_opinion", l.audit_opinion, "statusid", l.statusid, "logo", absolute(r, s.logo)));
        }
        return data;
    }

    // ================= groups =================

    /** Rongcloud/getGroupList: sign -> the class groups of the user's children. */
    static JsonElement groups(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        JsonArray data = new JsonArray();
        for (Model.Group g : m.groups) {
            if (!m.isMember(g, user)) continue;
            data.add(obj("id", g.id, "type", g.type, "groupid", g.groupid, "groupname", g.groupname,
                    "grouplogo", g.grouplogo, "regdate", String.valueOf(g.regdate)));
        }
        return data;
    }

    /** Rongcloud/getGroupUsers: sign, groupid -> {users:[{id,name,logo,type "2" teacher / "3" parent}]}. */
    static JsonElement groupUsers(Model m, StubServer.Req r) {
        Model.Group g = memberGroup(m, r);
        JsonArray users = new JsonArray();
        for (Model.Teacher t : m.teachersOf(g.classid)) users.add(obj("id", t.id, "name", t.name, "logo", t.logo, "type", "2"));
        List<String> seen = new ArrayList<>();
        for (Model.Student s : m.studentsOf(g.classid)) {
            for (Model.Parent p : m.parentsOf(s.id)) {
                if (seen.contains(p.id)) continue;
                seen.add(p.id);
                users.add(obj("id", p.id, "name", p.name, "logo", p.logo, "type", "3"));
            }
        }
        JsonObject data = obj("groupid", g.groupid, "groupname", g.groupname);
        data.add("users", users);
        return data;
    }

    /** Rongcloud/getAnnouncementList: sign, groupid, page, page_size -> the group's notices, newest first. */
    static JsonElement announcements(Model m, StubServer.Req r) {
        Model.Group g = memberGroup(m, r);
        List<Model.Announcement> found = new ArrayList<>();
        for (Model.Announcement a : m.announcements) if (a.groupid.equals(g.groupid)) found.add(a);
        found.sort(Comparator.comparingLong((Model.Announcement a) -> a.regdate).reversed());
        JsonArray data = new JsonArray();
        for (Model.Announcement a : page(found, r.str("page"), r.str("page_size"), PAGE_SIZE)) {
            data.add(obj("id", a.id, "title", a.title, "content", a.content, "regdate", String.valueOf(a.regdate),
                    "pic_str", a.pic_str));
        }
        return data;
    }

    // ================= class circle =================

    /**
     * Zonelog/getZoneLog: classid ("101,102"), p (from 1, 10 a page) -> the posts of those classes
     * and the school-wide posts of their school, newest first; an empty page is the end.
     */
    static JsonElement circle(Model m, StubServer.Req r) {
        List<String> classIds = new ArrayList<>();
        for (String id : r.str("classid").split(",")) {
            if (m.clazz(id.trim()) != null) classIds.add(id.trim());
        }
        List<Model.Post> found = new ArrayList<>();
        for (Model.Post p : m.posts) {
            boolean school = "0".equals(p.classid) && m.school.id.equals(p.schoolid) && !classIds.isEmpty();
            if (school || classIds.contains(p.classid)) found.add(p);
        }
        found.sort(Comparator.comparingLong((Model.Post p) -> p.regdate)
                .thenComparingLong(p -> Long.parseLong(p.id)).reversed());
        JsonArray data = new JsonArray();
        for (Model.Post p : page(found, r.str("p"), "", PAGE_SIZE)) {
            JsonObject row = obj("id", p.id, "parentid", p.author_id, "content", p.content, "pic_str", p.pic_str,
                    "regdate", String.valueOf(p.regdate));
            row.add("userinfo", userinfo(m, p.author_type, p.author_id));
            JsonArray thumbs = new JsonArray();
            for (Model.Who w : p.thumbs) {
                JsonObject thumb = new JsonObject();
                thumb.add("userinfo", userinfo(m, w.type, w.id));
                thumbs.add(thumb);
            }
            row.add("thumb_list", thumbs);
            JsonArray comments = new JsonArray();
            for (Model.Reply c : p.comments) {
                JsonObject comment = obj("content", c.content);
                comment.add("userinfo", userinfo(m, c.type, c.id));
                comments.add(comment);
            }
            row.add("comment_list", comments);
            data.add(row);
        }
        return data;
    }

    /** Zonelog/addThumb: zonelogid, type, uid -> a like (once per user). */
    static JsonElement addThumb(Model m, StubServer.Req r) {
        Model.Post p = m.post(r.str("zonelogid"));
        if (p == null) throw new Fail("动态不存在");
        Model.Who who = author(m, r.str("type"), r.str("uid"));
        for (Model.Who w : p.thumbs) {
            if (w.type.equals(who.type) && w.id.equals(who.id)) throw new Fail("您已经点过赞了");
        }
        p.thumbs.add(who);
        return null;
    }

    /** Zonelog/addComment: zonelogid, content, type, uid -> a comment at the end. */
    static JsonElement addComment(Model m, StubServer.Req r) {
        Model.Post p = m.post(r.str("zonelogid"));
        if (p == null) throw new Fail("动态不存在");
        Model.Who who = author(m, r.str("type"), r.str("uid"));
        String content = r.str("content");
        if (content.isEmpty()) throw new Fail("评论内容不能为空");
        Model.Reply c = new Model.Reply();
        c.type = who.type;
        c.id = who.id;
        c.content = content;
        p.comments.add(c);
        return null;
    }

    /**
     * Zonelog/addZoneLog: sign, uid, content, pic_str, type, schoolid, classid -> a new post that
     * heads the feed; classid "0" with the school's id = the whole school.
     */
    static JsonElement addPost(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        if (!r.str("uid").equals(user.id)) throw new Fail("用户信息不一致");
        String content = r.str("content");
        if (content.isEmpty()) throw new Fail("内容不能为空");
        String classid = r.str("classid");
        String schoolid = r.str("schoolid");
        if (!classid.isEmpty() && !classid.equals("0")) {
            if (!m.classIds(user).contains(classid)) throw new Fail("只能发布到孩子所在的班级");
            schoolid = "0";
        } else if (m.school.id.equals(schoolid) && !m.classIds(user).isEmpty()) {
            classid = "0";
        } else {
            throw new Fail("请选择可见班级");
        }
        StringBuilder pics = new StringBuilder();
        for (String pic : r.str("pic_str").split(",")) {
            if (pic.trim().isEmpty()) continue;
            if (pics.length() > 0) pics.append(',');
            pics.append(pic.trim());
        }
        Model.Post p = new Model.Post();
        List<String> ids = new ArrayList<>();
        for (Model.Post x : m.posts) ids.add(x.id);
        p.id = Model.nextId(ids);
        p.author_type = "3";
        p.author_id = user.id;
        p.content = content;
        p.classid = classid;
        p.schoolid = schoolid;
        p.pic_str = pics.toString();
        p.regdate = Model.now();
        p.thumbs = new ArrayList<>();
        p.comments = new ArrayList<>();
        m.posts.add(0, p);
        return null;
    }

    // ================= devices and positions =================

    /** Positiondevice/get: sign, studentid_str ("1, 2") -> the devices bound to those children. */
    static JsonElement devices(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        List<String> ids = childIds(m, user, r.str("studentid_str"));
        JsonArray data = new JsonArray();
        for (Model.Device d : m.devices) {
            if (!ids.contains(d.studentid)) continue;
            data.add(obj("id", d.id, "deviceid", d.deviceid, "studentid", d.studentid,
                    "studentname", m.studentById(d.studentid).name, "type", d.type, "status", d.status));
        }
        return data;
    }

    /**
     * Positiondevice/add: sign, type, deviceid, studentid -> one of the school's devices not yet bound
     * (studentid "" in the seed) is bound to the child; its positions follow the seed's default track
     * unless it has its own. A number that is no device's is refused.
     */
    static JsonElement addDevice(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        String sid = r.str("studentid");
        String deviceid = r.str("deviceid");
        if (!m.isChild(user, sid)) throw new Fail("请选择要绑定的孩子");
        if (deviceid.isEmpty()) throw new Fail("设备号不能为空");
        Model.Device d = null;
        for (Model.Device x : m.devices) {
            if (x.deviceid.equals(deviceid)) d = x;
        }
        if (d == null) throw new Fail("设备不存在");
        if (d.studentid != null && !d.studentid.isEmpty()) throw new Fail("该设备已被绑定");
        d.studentid = sid;
        if (!r.str("type").isEmpty()) d.type = r.str("type");
        if (d.track == null) d.track = m.default_track;
        return null;
    }

    /**
     * Positionlog/get (position server): keyid (the device's id), start_time, end_time (epoch
     * seconds) -> [{latitude, longitude, regdate}]: a point every 5 minutes of the server's today
     * up to now, along the device's track, inside the window.
     */
    static JsonElement positions(Model m, StubServer.Req r) {
        Model.Device d = m.device(r.str("keyid"));
        if (d == null) throw new Fail("设备不存在");
        long start;
        long end;
        try {
            start = Long.parseLong(r.str("start_time"));
            end = Long.parseLong(r.str("end_time"));
        } catch (NumberFormatException e) {
            throw new Fail("时间参数错误");
        }
        long day = Model.startOfToday();
        JsonArray data = new JsonArray();
        for (int minute = 0; minute < 24 * 60; minute += 5) {
            long t = day + minute * 60L;
            if (t < start || t > end || t > Model.now()) continue;
            if (d.track.isEmpty()) { // a device without a fix logs its rows with no coordinates
                data.add(obj("latitude", "", "longitude", "", "regdate", String.valueOf(t)));
                continue;
            }
            double[] at = along(d.track, minute);
            data.add(obj("latitude", String.format(Locale.ROOT, "%.5f", at[0]),
                    "longitude", String.format(Locale.ROOT, "%.5f", at[1]), "regdate", String.valueOf(t)));
        }
        return data;
    }

    /** The point of a track at a minute of the day, between its waypoints. */
    private static double[] along(List<Model.Waypoint> track, int minute) {
        Model.Waypoint prev = track.get(0);
        for (Model.Waypoint w : track) {
            int wm = minuteOf(w.time);
            if (wm >= minute) {
                int pm = minuteOf(prev.time);
                double f = wm == pm ? 1 : (minute - pm) / (double) (wm - pm);
                f = Math.max(0, Math.min(1, f));
                double lat = lerp(prev.latitude, w.latitude, f);
                double lng = lerp(prev.longitude, w.longitude, f);
                return new double[]{lat, lng};
            }
            prev = w;
        }
        return new double[]{Double.parseDouble(prev.latitude), Double.parseDouble(prev.longitude)};
    }

    private static int minuteOf(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static double lerp(String a, String b, double f) {
        double x = Double.parseDouble(a);
        return x + (Double.parseDouble(b) - x) * f;
    }

    // ================= helpers =================

    /** The parent whose sign the request carries; refuses with "1" otherwise. */
    static Model.Parent user(Model m, StubServer.Req r) {
        Model.Parent p = m.userBySign(r.str("sign"));
        if (p == null) throw new Fail(BAD_SIGN);
        return p;
    }

    private static Model.Group memberGroup(Model m, StubServer.Req r) {
        Model.Parent user = user(m, r);
        Model.Group g = m.group(r.str("groupid"));
        if (g == null) throw new Fail("群组不存在");
        if (!m.isMember(g, user)) throw new Fail("您不在该群组中");
        return g;
    }

    /** The user's children named in a list such as "1,2" or "1, 2"; all of them when it is empty. */
    private static List<String> childIds(Model m, Model.Parent user, String list) {
        List<String> ids = new ArrayList<>();
        if (list.trim().isEmpty()) {
            ids.addAll(user.children);
        } else {
            for (String id : list.split(",")) {
                if (m.isChild(user, id.trim())) ids.add(id.trim());
            }
        }
        return ids;
    }

    private static Model.Who author(Model m, String type, String uid) {
        boolean known = "2".equals(type) ? m.teacherById(uid) != null : "3".equals(type) && m.parentById(uid) != null;
        if (!known) throw new Fail("用户不存在");
        Model.Who w = new Model.Who();
        w.type = type;
        w.id = uid;
        return w;
    }

    private static JsonObject userinfo(Model m, String type, String id) {
        if ("2".equals(type)) {
            Model.Teacher t = m.teacherById(id);
            if (t != null) return obj("id", t.id, "name", t.name, "logo", t.logo);
        } else {
            Model.Parent p = m.parentById(id);
            if (p != null) return obj("id", p.id, "name", p.name, "logo", p.logo);
        }
        return obj("id", id, "name", "", "logo", "");
    }

    private static List<Model.Assess> assessOf(Model m, String sid) {
        if (m.studentById(sid) == null) throw new Fail("学生不存在");
        List<Model.Assess> list = new ArrayList<>();
        for (Model.Assess a : m.assess) if (a.studentid.equals(sid)) list.add(a);
        list.sort(Comparator.comparingInt((Model.Assess a) -> a.days_ago)
                .thenComparing(Comparator.comparingLong((Model.Assess a) -> Long.parseLong(a.id)).reversed()));
        return list;
    }

    private static JsonObject assessJson(Model m, StubServer.Req r, Model.Assess a) {
        Model.Teacher t = m.teacherById(a.teacherid);
        return obj("id", a.id, "c_logo", absolute(r, t.logo), "name", t.name, "content", a.content,
                "type", a.type, "time", Model.dayAgo(a.days_ago));
    }

    static JsonObject userJson(Model.Parent p, String sign) {
        JsonObject o = obj("id", p.id, "sign", sign, "phone", p.phone, "name", p.name, "logo", p.logo,
                "sex", p.sex, "birth", p.birth);
        o.addProperty("type", 3);
        return o;
    }

    static JsonObject studentJson(Model m, Model.Student s) {
        Model.Clazz c = m.clazz(s.classid);
        return obj("id", s.id, "name", s.name, "logo", s.logo, "sex", s.sex, "birth", s.birth,
                "classid", c.id, "classname", c.name, "schoolid", m.school.id, "schoolname", m.school.name);
    }

    private static JsonObject person(String id, String name, String logo, String phone, String sex) {
        return obj("id", id, "name", name, "logo", logo, "phone", phone, "sex", sex);
    }

    /** A JSON object of string pairs: obj("a", "1", "b", "2"). */
    static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        return o;
    }

    /** A full URL of a "/Uploads/..." path, for the callers that load a logo without adding FILE_URL. */
    static String absolute(StubServer.Req r, String path) {
        return path == null || path.isEmpty() || !path.startsWith("/") ? path : r.origin() + path;
    }

    /** The first non-empty entry of a comma-joined list of paths. */
    private static String firstPath(String list) {
        for (String s : list.split(",")) if (!s.trim().isEmpty()) return s.trim();
        return "";
    }

    /**
     * One page of a list: page from 1 (empty = 1), pageSize (empty = defaultSize; a defaultSize
     * of -1 means the whole list).
     */
    static <T> List<T> page(List<T> all, String page, String pageSize, int defaultSize) {
        int p;
        int size;
        try {
            p = page.isEmpty() ? 1 : Integer.parseInt(page);
            size = pageSize.isEmpty() ? defaultSize : Integer.parseInt(pageSize);
        } catch (NumberFormatException e) {
            throw new Fail("分页参数错误");
        }
        if (size < 0) return all;
        if (size == 0) throw new Fail("分页参数错误");
        long from = (long) (Math.max(p, 1) - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static LocalDate parseDay(String s) {
        try {
            return LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDateTime parseDateTime(String s) {
        try {
            return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Epoch seconds of a time given as seconds, milliseconds, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss". */
    private static long parseTime(String s) {
        if (s.matches("\\d{1,11}")) return Long.parseLong(s);
        if (s.matches("\\d{12,}")) return Long.parseLong(s) / 1000;
        LocalDateTime t = parseDateTime(s);
        if (t == null) {
            LocalDate d = parseDay(s);
            if (d == null) throw new Fail("时间格式错误");
            t = d.atStartOfDay();
        }
        return t.atZone(Model.zone()).toEpochSecond();
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
