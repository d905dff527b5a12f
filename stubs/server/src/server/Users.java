// Stand-in for the app's backend, which cannot be had: users, login tokens, SMS codes, notifications.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Users {
    static final List<JsonObject> ALL = new ArrayList<>();
    static final Map<String, String> TOKENS = new LinkedHashMap<>(), RESET = new LinkedHashMap<>();
    static final Map<String, String> CODES = new LinkedHashMap<>(); // phone -> last SMS code

    static {
        for (JsonElement e : Store.seed("users").getAsJsonArray()) ALL.add(e.getAsJsonObject().deepCopy());
    }

    public static synchronized JsonObject byToken(String token) {
        String id = token == null ? null : TOKENS.get(token);
        return id == null ? null : byField("id", id);
    }

    static synchronized JsonObject byId(String id) {
        return id == null ? null : byField("id", id);
    }

    static synchronized JsonObject byPhone(String phone) {
        return phone == null ? null : byField("phone", phone);
    }

    private static JsonObject byField(String f, String v) {
        for (JsonObject u : ALL) if (u.has(f) && v.equals(u.get(f).getAsString())) return u;
        return null;
    }

    static synchronized JsonObject add(String phone, String password) {
        JsonObject u = new JsonObject();
        String id = String.valueOf(ALL.size() + 1);
        u.addProperty("id", id);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        String img = "http://www.coursehost.example/img/avatar" + id + ".png";
        u.addProperty("avatar", img);
        u.addProperty("mediumAvatar", img);
        u.addProperty("about", "");
        for (String k : new String[] {"favoriteCourses", "favoriteArticles", "notifications"}) u.add(k, new JsonArray());
        ALL.add(u);
        return u;
    }

    static synchronized String login(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(t, u.get("id").getAsString());
        return t;
    }

    /** The user as the app sees it: everything but the password and server-side lists. */
    static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        for (String k : new String[] {"password", "notifications", "favoriteCourses", "favoriteArticles"}) v.remove(k);
        return v;
    }

    public static synchronized Object state() {
        return Api.map("users", ALL, "tokens", TOKENS);
    }
}
