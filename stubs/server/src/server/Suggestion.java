// Stand-in for the app's backend, which cannot be had: feedback, custom requests and lesson error reports.
package server;

import com.google.gson.JsonObject;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class Suggestion {
    static final List<Object> ALL = new ArrayList<>();

    static Object fail(String name, String msg) {
        return Api.map("code", "201", "msg", msg, "error", Api.map("name", name, "message", msg));
    }

    /** token, type (1 feedback, 2 lesson error report, 3 custom request), content, courseId (type 2), phone (feedback, may be left out). */
    public static Object addSuggestion(Req r) {
        String type = r.p("type"), content = r.p("content");
        JsonObject u = Users.byToken(r.p("token"));
        if (type == null || !type.matches("[1-9]")) return fail("invalid_type", "类型错误");
        if (content == null || content.isBlank()) return fail("empty_content", "内容不能为空");
        if (u == null && !type.equals("1")) return fail("not_login", "请先登录");
        if (type.equals("2") && (r.p("courseId") == null || r.p("courseId").isEmpty())) return fail("invalid_course", "缺少课程");
        String id = String.valueOf(ALL.size() + 1);
        ALL.add(Api.map("id", id, "type", type, "content", content, "courseId", r.p("courseId"), "phone", r.p("phone"),
                "userId", u == null ? null : u.get("id").getAsString(),
                "createdTime", OffsetDateTime.now(ZoneOffset.ofHours(8)).truncatedTo(ChronoUnit.SECONDS).toString()));
        return Api.map("code", "200", "msg", "提交成功", "id", id);
    }

    public static Object state() {
        return Api.map("suggestions", ALL);
    }
}
