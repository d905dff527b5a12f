// Stand-in for the app's backend, which cannot be had: app version, install reports, banners.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Mobile {
    static final Map<String, Integer> INSTALLS = new LinkedHashMap<>();
    static final List<Object> REPORTS = new ArrayList<>();

    public static Object versions(Req r) {
        return Api.map("data", Store.seed("version"));
    }

    /** Install report (FirstActivity, first launch): type "up", phoneid, parameter (brand), form (model). */
    public static Object num(Req r) {
        String id = r.p("phoneid") == null || r.p("phoneid").isEmpty() ? "unknown" : r.p("phoneid");
        int n = INSTALLS.merge(id, 1, Integer::sum);
        REPORTS.add(Api.map("phoneid", id, "type", r.p("type"), "parameter", r.p("parameter"), "form", r.p("form")));
        return Api.map("code", "200", "msg", "ok", "num", n);
    }

    public static Object appbanner(Req r) {
        return Api.map("data", Store.seed("banners"));
    }

    public static Object state() {
        return Api.map("installs", INSTALLS, "reports", REPORTS);
    }
}
