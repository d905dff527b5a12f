// Stand-in for the app's backend, which cannot be had: lessons, their contents and the users' learning records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Lesson {
    static final String HOST = "http://www.coursehost.example";
    static final long DAY = 86_400_000L;

    /** One user's learning of one lesson: when last opened and the seconds spent. */
    static class Rec {
        String userId, courseId, lessonId;
        long time;
        int learnTime;
    }

    static final List<Rec> RECORDS = new ArrayList<>();
    static final Map<String, List<String>> ENROLLED = new LinkedHashMap<>();

    static {
        // Seeded records get times counted back from the moment this class loads, at daysAgo whole
        // days. Their today, yesterday and earlier grouping in getLearnjl therefore follows the
        // start time, and every record lives only in memory until the process ends.
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> u : Store.seed("learning").getAsJsonObject().entrySet()) {
            List<String> ids = new ArrayList<>();
            for (JsonElement c : u.getValue().getAsJsonObject().getAsJsonArray("courses")) ids.add(c.getAsString());
            ENROLLED.put(u.getKey(), ids);
            for (JsonElement e : u.getValue().getAsJsonObject().getAsJsonArray("records")) {
                JsonObject o = e.getAsJsonObject();
                Rec r = open(u.getKey(), o.get("courseId").getAsString(), o.get("lessonId").getAsString(), o.get("learnTime").getAsInt());
                r.time = now - o.get("daysAgo").getAsLong() * DAY;
            }
        }
    }

    static JsonObject find(String courseId, String lessonId) {
        JsonObject c = Course.byId(courseId);
        if (c != null) for (JsonElement l : c.getAsJsonArray("lessons"))
            if (l.getAsJsonObject().get("id").getAsString().equals(lessonId)) return l.getAsJsonObject();
        return null;
    }

    /** Records that the user opened the lesson now, adding learnTime seconds. */
    static Rec open(String userId, String courseId, String lessonId, int learnTime) {
        Rec r = null;
        for (Rec x : RECORDS) if (x.userId.equals(userId) && x.courseId.equals(courseId) && x.lessonId.equals(lessonId)) r = x;
        if (r == null) {
            RECORDS.add(r = new Rec());
            r.userId = userId;
            r.courseId = courseId;
            r.lessonId = lessonId;
        }
        r.time = System.currentTimeMillis();
        r.learnTime += learnTime;
        return r;
    }

    /** The user's records, last opened first. */
    static List<Rec> of(String userId) {
        List<Rec> l = new ArrayList<>();
        for (Rec r : RECORDS) if (r.userId.equals(userId)) l.add(r);
        l.sort((a, b) -> Long.compare(b.time, a.time));
        return l;
    }

    /** course id -> how many of its lessons the user has opened, last learnt course first. */
    static Map<String, Integer> opened(String userId) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (Rec r : of(userId)) m.merge(r.courseId, 1, Integer::sum);
        return m;
    }

    static List<String> enrolled(String userId) {
        return ENROLLED.getOrDefault(userId, List.of());
    }

    /** A lesson as the lesson lists read it. */
    static JsonObject row(JsonObject l) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "title", "type", "free", "length"}) o.add(k, l.get(k));
        o.add("mediaId", l.get("id"));
        return o;
    }

    /** courseId: the course's lessons. */
    public static Object getCourseLessons(Req r) {
        JsonObject c = Course.byId(r.p("courseId"));
        if (c == null) return Api.err("course_not_found", "课程不存在");
        JsonArray out = new JsonArray();
        for (JsonElement l : c.getAsJsonArray("lessons")) out.add(row(l.getAsJsonObject()));
        return Api.map("lessons", out);
    }

    /** courseId, lessonId, token: the lesson's media or content; lessons not free need a login. The user's record is kept. */
    public static Object getLesson(Req r) {
        JsonObject l = find(r.p("courseId"), r.p("lessonId")), u = Users.byToken(r.p("token"));
        if (l == null) return Api.err("lesson_not_found", "课时不存在");
        if (u == null && !"1".equals(Course.s(l, "free"))) return Api.notLogin();
        if (u != null) open(Course.s(u, "id"), r.p("courseId"), r.p("lessonId"), 0);
        JsonObject o = row(l);
        o.addProperty("courseId", r.p("courseId"));
        // mediaUri and the ppt page images point at /media/ and /img/ on HOST, which Server
        // answers with generated bytes and generated pictures.
        if (l.has("media")) o.addProperty("mediaUri", HOST + "/media/" + Course.s(l, "media"));
        if (l.has("content")) o.add("content", l.get("content"));
        if (l.has("pages")) {
            JsonArray pages = new JsonArray();
            for (int i = 1; i <= l.get("pages").getAsInt(); i++) pages.add(HOST + "/img/ppt" + Course.s(l, "id") + "-" + i + ".png");
            o.add("content", pages);
        }
        return o;
    }

    /** token, courseId, lessonId (phone_model, phone_brand): where to download a video or audio lesson. */
    public static Object gettesturlLesson(Req r) {
        JsonObject u = Users.byToken(r.p("token")), l = find(r.p("courseId"), r.p("lessonId"));
        if (u == null) return Api.notLogin();
        if (l == null) return Api.err("lesson_not_found", "课时不存在");
        if (!l.has("media") || "flash".equals(Course.s(l, "type"))) return Api.err("not_downloadable", "抱歉，只提供视频和音频的下载");
        JsonObject c = Course.byId(r.p("courseId"));
        JsonArray t = Course.teachers(c);
        return Api.map("course", Course.s(c, "title"), "lessonUrl", HOST + "/media/" + Course.s(l, "media"), "lessonName", Course.s(l, "title"),
                "teacherName", t.isEmpty() ? null : Course.s(t.get(0).getAsJsonObject(), "nickname"));
    }

    /** token, courseId, lessonId, learnTime (seconds): adds to the user's learning time for the lesson. */
    public static Object getupdateLearnjl(Req r) {
        JsonObject u = Users.byToken(r.p("token"));
        if (u == null) return Api.notLogin();
        if (find(r.p("courseId"), r.p("lessonId")) == null) return Api.err("lesson_not_found", "课时不存在");
        Rec x = open(Course.s(u, "id"), r.p("courseId"), r.p("lessonId"), Math.max(0, r.i("learnTime", 0)));
        return Api.map("code", "200", "learnTime", String.valueOf(x.learnTime));
    }

    /** token: the user's records grouped today, yesterday and earlier, last opened first. */
    public static Object getLearnjl(Req r) {
        JsonObject u = Users.byToken(r.p("token"));
        if (u == null) return Api.notLogin();
        List<Object> today = new ArrayList<>(), yesterday = new ArrayList<>(), earlier = new ArrayList<>();
        LocalDate now = LocalDate.now();
        for (Rec x : of(Course.s(u, "id"))) {
            JsonObject c = Course.byId(x.courseId), l = find(x.courseId, x.lessonId);
            if (l == null) continue;
            LocalDate d = Instant.ofEpochMilli(x.time).atZone(ZoneId.systemDefault()).toLocalDate();
            (d.equals(now) ? today : d.equals(now.minusDays(1)) ? yesterday : earlier).add(Api.map(
                    "course", Api.map("id", x.courseId, "title", Course.s(c, "title")), "lesson", Api.map("id", x.lessonId, "title", Course.s(l, "title")),
                    "learnTime", String.valueOf(x.learnTime), "time", String.valueOf(x.time)));
        }
        return Api.map("todaylearnStatuses", today, "yesterdaylearnStatuses", yesterday, "nowlearnStatuses", earlier);
    }

    public static Object state() {
        return Api.map("records", RECORDS);
    }
}
