// Stand-in for the app's backend, which cannot be had: articles by category, search and the user's favourites.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Articles {
    static final JsonObject SEED = Store.seed("articles").getAsJsonObject();

    /** Matching articles, newest first, with their category name; at most pagesize of them. */
    static Object page(Predicate<JsonObject> p, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : SEED.getAsJsonArray("articles")) if (p.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        l.sort((a, b) -> b.get("createdTime").getAsString().compareTo(a.get("createdTime").getAsString()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(l.size(), r.i("pagesize", 1000)); i++) {
            JsonObject a = l.get(i).deepCopy();
            a.add("category_name", SEED.getAsJsonObject("names").get(a.get("category_code").getAsString()));
            out.add(a);
        }
        return Api.map("total", String.valueOf(l.size()), "data", out);
    }

    /** categorycode (news, exam, acc, paper). */
    public static Object getArticlesByCategoryCode(Req r) {
        return page(a -> a.get("category_code").getAsString().equals(r.p("categorycode")), r);
    }

    /** keywords (in title or summary), pagesize. */
    public static Object getArticlesList(Req r) {
        String q = r.p("keywords") == null ? "" : r.p("keywords").trim().toLowerCase();
        return page(a -> (a.get("title").getAsString() + " " + a.get("summary").getAsString()).toLowerCase().contains(q), r);
    }

    /** token, pagesize: the user's favourite articles. */
    public static Object findUserFavoritedArticles(Req r) {
        JsonObject u = Users.byToken(r.p("token"));
        if (u == null) return Api.notLogin();
        JsonArray fav = u.getAsJsonArray("favoriteArticles");
        return page(a -> fav.contains(a.get("id")), r);
    }
}
