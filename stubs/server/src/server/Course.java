// Stand-in for the app's backend, which cannot be had: courses (recorded and live), reviews and the user's course lists.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Course {
    static final JsonObject SEED = Store.seed("courses").getAsJsonObject();
    static final List<JsonObject> REVIEWS = new ArrayList<>();

    static {
        for (JsonElement e : Store.seed("reviews").getAsJsonArray()) REVIEWS.add(e.getAsJsonObject().deepCopy());
    }

    static List<JsonObject> all() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : SEED.getAsJsonArray("courses")) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject byId(String id) {
        for (JsonObject c : all()) if (c.get("id").getAsString().equals(id)) return c;
        return null;
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static JsonArray teachers(JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("teacherIds"))
            for (JsonElement t : SEED.getAsJsonArray("teachers"))
                if (t.getAsJsonObject().get("id").equals(id)) out.add(t);
        return out;
    }

    /** A course as lists and the course page read it: no lesson contents, its teachers in full. */
    static JsonObject item(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("lessons");
        o.remove("teacherIds");
        o.add("teachers", teachers(c));
        o.add("middlePicture", c.get("largePicture"));
        o.addProperty("lessonNum", String.valueOf(c.getAsJsonArray("lessons").size()));
        o.addProperty("status", "published");
        return o;
    }

    /** Courses of a type (null or "" = both), in a category (null or "" = any), ordered by sort. */
    static List<JsonObject> list(String type, String categoryId, String sort) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : all())
            if ((type == null || type.isEmpty() || type.equals(s(c, "type")))
                    && (categoryId == null || categoryId.isEmpty() || categoryId.equals(s(c, "categoryId")))) l.add(c);
        Comparator<JsonObject> by = "studentNum".equals(sort)
                ? Comparator.comparingInt((JsonObject c) -> -c.get("studentNum").getAsInt())
                : "recommendedSeq".equals(sort) ? Comparator.comparingInt((JsonObject c) -> c.get("recommendedSeq").getAsInt())
                : Comparator.comparing((JsonObject c) -> s(c, "createdTime")).reversed();
        l.sort(by);
        return l;
    }

    /** start and limit (or pagesize) applied to a list: {"total", "data"}. */
    static Map<String, Object> page(List<JsonObject> l, Req r) {
        int start = Math.max(0, r.i("start", 0)), end = Math.min(l.size(), start + Math.max(0, r.i("limit", r.i("pagesize", 1000))));
        JsonArray out = new JsonArray();
        for (int i = start; i < end; i++) out.add(item(l.get(i)));
        return Api.map("total", String.valueOf(l.size()), "data", out);
    }

    /** categoryId, sort (studentNum, recommendedSeq; otherwise newest), start, limit, type (default recorded). */
    public static Object getCourses(Req r) {
        String type = r.p("type");
        return page(list(type == null ? "normal" : type, r.p("categoryId"), r.p("sort")), r);
    }

    /** start, limit: live courses, most followed first. */
    public static Object getAllLiveCourses(Req r) {
        return page(list("live", null, "studentNum"), r);
    }

    /** search, type (absent: recorded, "live": live, "": both), limit: newest first. */
    public static Object searchCourse(Req r) {
        String type = r.p("type"), q = r.p("search") == null ? "" : r.p("search").trim().toLowerCase();
        List<JsonObject> l = list(type == null ? "normal" : type, null, null);
        l.removeIf(c -> !(s(c, "title") + " " + s(c, "subtitle")).toLowerCase().contains(q));
        return page(l, r);
    }

    /** courseId: the course with its about text, teachers and categoryId. */
    public static Object getCourse(Req r) {
        JsonObject c = byId(r.p("courseId"));
        return c == null ? Api.err("course_not_found", "课程不存在") : Api.map("course", item(c));
    }

    /** courseId, limit: the course's reviews, oldest first. */
    public static Object getReviews(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : REVIEWS) if (v.get("courseId").getAsString().equals(r.p("courseId"))) l.add(v);
        return Api.map("total", String.valueOf(l.size()), "data", l.subList(0, Math.min(l.size(), Math.max(0, r.i("limit", 1000)))));
    }

    /** token, courseId, rating (1-5), content: stores the review and answers it. */
    public static Object commitCourse(Req r) {
        JsonObject u = Users.byToken(r.p("token")), c = byId(r.p("courseId"));
        int rating = r.i("rating", 0);
        String content = r.p("content") == null ? "" : r.p("content").trim();
        if (u == null) return Api.notLogin();
        if (c == null) return Api.err("course_not_found", "课程不存在");
        if (rating < 1 || rating > 5) return Api.err("invalid_rating", "请为课程评星");
        if (content.isEmpty()) return Api.err("invalid_content", "请输入评价内容");
        JsonObject user = new JsonObject(), v = new JsonObject();
        for (String k : new String[] {"id", "nickname", "mediumAvatar"}) user.add(k, u.get(k));
        v.addProperty("id", String.valueOf(REVIEWS.size() + 1));
        v.add("courseId", c.get("id"));
        v.addProperty("rating", String.valueOf(rating));
        v.addProperty("content", content);
        v.addProperty("createdTime", OffsetDateTime.now(ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")));
        v.add("user", user);
        REVIEWS.add(v);
        return v;
    }

    /** courseId, lessonId, token: the live classroom of that lesson for that user. */
    public static Object getLiveCourse(Req r) {
        JsonObject u = Users.byToken(r.p("token")), l = Lesson.find(r.p("courseId"), r.p("lessonId"));
        if (u == null) return Api.notLogin();
        if (l == null || s(l, "classroomId") == null) return Api.err("lesson_not_found", "直播课时不存在");
        String url = "http://www.coursehost.example/live?liveClassroomId=" + s(l, "classroomId") + "&customer=ttxl&customerType=student"
                + "&exStr=u" + s(u, "id") + "_" + s(l, "id");
        Lesson.open(s(u, "id"), r.p("courseId"), s(l, "id"), 0);
        return Api.map("data", Api.map("result", Api.map("url", url), "lesson", Api.map("id", s(l, "id"), "title", s(l, "title"))));
    }

    /** The user's courses with learning records, split by whether every lesson has been opened; or those enrolled and not begun. */
    static Object mine(Req r, int which) {
        JsonObject u = Users.byToken(r.p("token"));
        if (u == null) return Api.notLogin();
        Map<String, Integer> opened = Lesson.opened(s(u, "id"));
        List<JsonObject> l = new ArrayList<>();
        for (String id : which == 2 ? Lesson.enrolled(s(u, "id")) : new ArrayList<>(opened.keySet())) {
            JsonObject c = byId(id);
            if (c == null) continue;
            Integer n = opened.get(id);
            boolean done = n != null && n >= c.getAsJsonArray("lessons").size();
            if (which == 2 ? n == null : done == (which == 1)) l.add(c);
        }
        return page(l, r);
    }

    /** token, pagesize: courses begun and not finished, last learnt first. */
    public static Object getLearningCourseListByUserId(Req r) {
        return mine(r, 0);
    }

    /** token, pagesize: courses with every lesson opened. */
    public static Object getLearnedCourse(Req r) {
        return mine(r, 1);
    }

    /** token, pagesize: enrolled courses not begun. */
    public static Object getNotLearningCourseListByUserId(Req r) {
        return mine(r, 2);
    }

    /** token, limit: the user's favourite courses. */
    public static Object getFavoriteCourse(Req r) {
        JsonObject u = Users.byToken(r.p("token"));
        if (u == null) return Api.notLogin();
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement id : u.getAsJsonArray("favoriteCourses")) if (byId(id.getAsString()) != null) l.add(byId(id.getAsString()));
        return page(l, r);
    }

    public static Object state() {
        return Api.map("reviews", REVIEWS);
    }
}
