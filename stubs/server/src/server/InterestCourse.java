// Stand-in for the app's backend, which cannot be had: course recommendations.
package server;

import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.List;

public class InterestCourse {
    /** limit: recorded courses in random order. */
    public static Object getRandomCourseList(Req r) {
        List<JsonObject> l = Course.list("normal", null, null);
        Collections.shuffle(l);
        return Course.page(l, r);
    }
}
