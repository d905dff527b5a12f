// Stand-in for the app's backend, which cannot be had: app version, install reports, banners.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Mobile {
    static final Map<String, Integer> INSTALLS = new LinkedHashMap<>();

    public static Object versions(Req r) {
        return Api.map("data", Store.seed("version"));
    }

    /** Install report (FirstActivity, first launch): phoneid, counted per phone. */
    public static Object num(Req r) {
        String id = r.p("phoneid") == null || r.p("phoneid").isEmpty() ? "unknown" : r.p("phoneid");
        int n = INSTALLS.merge(id, 1, Integer::sum);
        return Api.map("code", "200", "msg", "ok", "num", n);
    }

    public static Object appbanner(Req r) {
        return Api.map("data", Store.seed("banners"));
    }

    public static Object state() {
        return Api.map("installs", INSTALLS);
    }
}
