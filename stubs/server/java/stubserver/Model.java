/*
 * Part of stubs/server, the backend replacement (NOT the app's real server).
 * The replacement server's data: seed.json read into plain objects (field names = the seed's
 * keys), plus what the app stores while the server runs (signs, codes, feedback, uploads, ...).
 * A fresh Model is loaded from the seed on start and on {@link StubServer#reset()}.
 * Dates in the seed are offsets from the server's today ("days_ago" and a time "HH:mm"); they
 * are turned into epoch seconds ("regdate") when the seed is loaded.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holds the server's data in memory: load reads seed.json with Gson into the nested row classes,
 * and prepare then fills missing lists and turns each row's days_ago and time into epoch seconds
 * in the JVM's zone. A blank or null time counts as noon. Leave dates are rebuilt from
 * start_days_ago and leaveday, which counts as at least one day, so start_days_ago 3 with leaveday
 * "2" runs from three days ago at 00:00:00 to two days ago at 23:59:59. Look-ups scan their list
 * and give the first match or null. A sign is a dashless random UUID that maps to a parent id, and
 * it is resolved again through parentById each time it is used. Gson skips the transient fields,
 * so the seed cannot set them. nextId returns the largest numeric id plus one and ignores ids that
 * are not numbers.
 */
final class Model {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static final class School { String id, name, address, phone, about; }

    static final class Clazz { String id, name, headteacher; }

    static final class Teacher { String id, name, phone, sex, subject, logo; List<String> classes; }

    static final class Parent {
        String id, phone, password, name, sex, birth, logo, device_tokens;
        List<String> children;
    }

    static final class Student { String id, name, sex, birth, classid, logo; }

    static final class Notice {
        String id, uname, title, content, classid, time, pic_str, sound;
        int days_ago;
        List<String> read_by;
        long regdate;
    }

    static final class Comeout {
        String id, studentid, comeout, time;
        int days_ago;
        long regdate;
    }

    static final class Homework {
        String id, classid, teacherid, subject, title, content, pic_str, sound;
        int days_ago;
        List<String> done_by;
    }

    static final class Assess {
        String id, studentid, teacherid, type, content;
        int days_ago;
    }

    static final class Leave {
        String id, studentid, starttime, lasttime, leaveday, content, statusid, audit_opinion;
        int days_ago, start_days_ago;
        long regdate;
    }

    static final class Group {
        String id, groupid, groupname, grouplogo, type, classid;
        int days_ago;
        long regdate;
    }

    static final class Announcement {
        String id, groupid, title, content, pic_str;
        int days_ago;
        long regdate;
    }

    /** A post of the class circle; author_type "2" teacher or "3" parent. classid "0" = the whole school. */
    static final class Post {
        String id, author_type, author_id, content, classid, schoolid, time, pic_str;
        int days_ago;
        long regdate;
        List<Who> thumbs;
        List<Reply> comments;
    }

    static final class Who { String type, id; }

    static final class Reply { String type, id, content; }

    static final class Device {
        String id, deviceid, studentid, type, status;
        List<Waypoint> track;
    }

    static final class Waypoint { String time, latitude, longitude; }

    static final class Score {
        String studentid, exam, subject, score;
        int days_ago;
    }

    static final class Feedback {
        String type, uid, phone, content;
        long regdate;
    }

    static final class CardRequest {
        String userid, studentid, reason;
        long regdate;
    }

    static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    // ---- the seed ----
    School school;
    List<Clazz> classes;
    List<Teacher> teachers;
    List<Parent> parents;
    List<Student> students;
    List<Notice> notices;
    List<Comeout> comeout;
    List<Homework> homework;
    List<Assess> assess;
    Map<String, List<List<String>>> lessons;
    List<Leave> leaves;
    List<Group> groups;
    List<Announcement> announcements;
    List<Post> posts;
    List<Device> devices;
    List<Waypoint> default_track;
    List<Score> scores;
    JsonObject version;

    // ---- stored while running (not in the seed) ----
    transient Map<String, String> signs = new HashMap<>();          // sign -> parent id
    transient Map<String, String> codes = new HashMap<>();          // phone -> last code sent
    transient Map<String, Long> codeTimes = new HashMap<>();        // phone -> when it was sent
    transient List<Feedback> feedback = new ArrayList<>();
    transient List<CardRequest> cardRequests = new ArrayList<>();
    transient Map<String, Upload> uploads = new HashMap<>();        // "/Uploads/..." -> file
    transient int uploadCount;

    /** Reads stubserver/seed.json from the class path and dates its rows against today. */
    static Model load(Gson gson) {
        InputStream in = Model.class.getClassLoader().getResourceAsStream("stubserver/seed.json");
        if (in == null) {
            throw new IllegalStateException("stubserver/seed.json is not on the class path");
        }
        Model m;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            m = gson.fromJson(reader, Model.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read stubserver/seed.json", e);
        }
        m.prepare();
        return m;
    }

    private void prepare() {
        if (lessons == null) lessons = new HashMap<>();
        for (Notice n : notices) {
            n.regdate = at(n.days_ago, n.time);
            if (n.read_by == null) n.read_by = new ArrayList<>();
        }
        for (Comeout c : comeout) c.regdate = at(c.days_ago, c.time);
        for (Homework h : homework) if (h.done_by == null) h.done_by = new ArrayList<>();
        for (Leave l : leaves) {
            l.regdate = at(l.days_ago, "09:00");
            LocalDate start = today().minusDays(l.start_days_ago);
            int days = Math.max(1, Integer.parseInt(l.leaveday));
            l.starttime = start.format(DAY) + " 00:00:00";
            l.lasttime = start.plusDays(days - 1).format(DAY) + " 23:59:59";
        }
        for (Group g : groups) g.regdate = at(g.days_ago, "08:00");
        for (Announcement a : announcements) a.regdate = at(a.days_ago, "12:00");
        for (Post p : posts) {
            p.regdate = at(p.days_ago, p.time);
            if (p.thumbs == null) p.thumbs = new ArrayList<>();
            if (p.comments == null) p.comments = new ArrayList<>();
        }
    }

    // ---- time ----

    /** The JVM's time zone as it is now (the app under test formats dates in it too). */
    static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    static LocalDate today() {
        return LocalDate.now(zone());
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    /** Epoch seconds of the time "HH:mm" on the day daysAgo days before today. */
    static long at(int daysAgo, String hhmm) {
        LocalTime time = hhmm == null || hhmm.isEmpty() ? LocalTime.NOON : LocalTime.parse(hhmm);
        return today().minusDays(daysAgo).atTime(time).atZone(zone()).toEpochSecond();
    }

    static long startOfToday() {
        return today().atStartOfDay(zone()).toEpochSecond();
    }

    static String day(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(zone()).toLocalDate().format(DAY);
    }

    static String dayAgo(int daysAgo) {
        return today().minusDays(daysAgo).format(DAY);
    }

    // ---- look-ups ----

    Parent parentById(String id) {
        for (Parent p : parents) if (p.id.equals(id)) return p;
        return null;
    }

    Parent parentByPhone(String phone) {
        for (Parent p : parents) if (p.phone.equals(phone)) return p;
        return null;
    }

    Teacher teacherById(String id) {
        for (Teacher t : teachers) if (t.id.equals(id)) return t;
        return null;
    }

    Student studentById(String id) {
        for (Student s : students) if (s.id.equals(id)) return s;
        return null;
    }

    Clazz clazz(String id) {
        for (Clazz c : classes) if (c.id.equals(id)) return c;
        return null;
    }

    Group group(String groupid) {
        for (Group g : groups) if (g.groupid.equals(groupid)) return g;
        return null;
    }

    Post post(String id) {
        for (Post p : posts) if (p.id.equals(id)) return p;
        return null;
    }

    Device device(String id) {
        for (Device d : devices) if (d.id.equals(id)) return d;
        return null;
    }

    List<Student> children(Parent p) {
        List<Student> list = new ArrayList<>();
        for (String id : p.children) {
            Student s = studentById(id);
            if (s != null) list.add(s);
        }
        return list;
    }

    boolean isChild(Parent p, String studentid) {
        return studentid != null && p.children.contains(studentid);
    }

    /** The classes of a parent's children, in the children's order. */
    Set<String> classIds(Parent p) {
        Set<String> ids = new LinkedHashSet<>();
        for (Student s : children(p)) ids.add(s.classid);
        return ids;
    }

    List<Teacher> teachersOf(String classid) {
        List<Teacher> list = new ArrayList<>();
        for (Teacher t : teachers) if (t.classes.contains(classid)) list.add(t);
        return list;
    }

    List<Student> studentsOf(String classid) {
        List<Student> list = new ArrayList<>();
        for (Student s : students) if (s.classid.equals(classid)) list.add(s);
        return list;
    }

    List<Parent> parentsOf(String studentid) {
        List<Parent> list = new ArrayList<>();
        for (Parent p : parents) if (p.children.contains(studentid)) list.add(p);
        return list;
    }

    /** A parent is in a class group when one of their children is in its class. */
    boolean isMember(Group g, Parent p) {
        return classIds(p).contains(g.classid);
    }

    // ---- signs ----

    String newSign(Parent p) {
        String sign = UUID.randomUUID().toString().replace("-", "");
        signs.put(sign, p.id);
        return sign;
    }

    Parent userBySign(String sign) {
        if (sign == null || sign.isEmpty()) return null;
        String id = signs.get(sign);
        return id == null ? null : parentById(id);
    }

    /** The next free numeric id of a list of rows whose ids are numbers. */
    static String nextId(List<String> ids) {
        long max = 0;
        for (String id : ids) {
            try {
                max = Math.max(max, Long.parseLong(id));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not take part
            }
        }
        return String.valueOf(max + 1);
    }
}
