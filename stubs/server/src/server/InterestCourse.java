// Stand-in for the app's backend, which cannot be had: course recommendations.
package server;

import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.List;

public class InterestCourse {
    /** categoryId (optional), courseId (optional, left out), type (default recorded), limit: courses in random order. */
    public static Object getRandomCourseList(Req r) {
        String type = r.p("type");
        List<JsonObject> l = Course.list(type == null ? "normal" : type, r.p("categoryId"), null);
        l.removeIf(c -> c.get("id").getAsString().equals(r.p("courseId")));
        Collections.shuffle(l);
        return Course.page(l, r);
    }
}
