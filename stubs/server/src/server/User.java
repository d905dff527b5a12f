// Stand-in for the app's backend, which cannot be had: account actions (SMS codes, register, login, password, notifications).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class User {
    static final SecureRandom RND = new SecureRandom();

    static Object fail(String msg) {
        return Api.map("code", "201", "msg", msg);
    }

    /** phoneNumber, sms_type: none = register, sms_forget_password = reset. */
    public static Object smsCode(Req r) throws Exception {
        String phone = r.p("phoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
        boolean reset = "sms_forget_password".equals(r.p("sms_type")), known = Users.byPhone(phone) != null;
        if (!reset && known) return fail("该手机号已注册");
        if (reset && !known) return fail("该手机号尚未注册");
        // The six-digit code is only printed and appended to sms-outbox.txt under the run folder.
        // No text message leaves this code, although the answer says the code was sent.
        String code = String.format("%06d", RND.nextInt(1_000_000));
        Users.CODES.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        Files.writeString(Store.RUN.resolve("sms-outbox.txt"), phone + " " + code + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return Api.map("code", "200", "msg", "验证码已发送");
    }

    static boolean codeOk(Req r) {
        String c = Users.CODES.get(r.p("phone"));
        return c != null && c.equals(r.p("smsCode"));
    }

    public static Object newRegist(Req r) {
        String phone = r.p("phone"), pw = r.p("password");
        if (phone == null || !phone.matches("1\\d{10}")) return Api.err("invalid_phone", "手机号码格式不正确");
        if (Users.byPhone(phone) != null) return Api.err("phone_exists", "该手机号已注册");
        if (!codeOk(r)) return Api.err("sms_code_error", "验证码错误");
        if (pw == null || pw.length() < 6) return Api.err("password_error", "密码不能少于6位");
        Users.CODES.remove(phone);
        JsonObject u = Users.add(phone, pw);
        return Api.map("code", "200", "msg", "注册成功", "id", u.get("id").getAsString());
    }

    public static Object newpassReset(Req r) {
        JsonObject u = Users.byPhone(r.p("phone"));
        if (u == null) return Api.err("user_not_found", "该手机号尚未注册");
        if (!codeOk(r)) return Api.err("sms_code_error", "验证码错误");
        Users.CODES.remove(r.p("phone"));
        String t = UUID.randomUUID().toString().replace("-", "");
        Users.RESET.put(t, u.get("id").getAsString());
        return Api.map("code", "200", "msg", "验证成功", "token", t);
    }

    /** token (from newpassReset), password = the new password, newpassword = its confirmation. */
    public static Object passupdate(Req r) {
        String t = r.p("token"), pw = r.p("password");
        JsonObject u = t == null ? null : Users.byId(Users.RESET.get(t));
        if (u == null) return Api.err("invalid_token", "验证已失效，请重新获取验证码");
        if (pw == null || pw.length() < 6) return Api.err("password_error", "密码不能少于6位");
        if (!pw.equals(r.p("newpassword"))) return Api.err("password_mismatch", "两次输入的密码不一致");
        u.addProperty("password", pw);
        Users.RESET.remove(t);
        return Api.map("code", "200", "msg", "密码修改成功");
    }

    public static Object login(Req r) {
        JsonObject u = Users.byPhone(r.p("phone"));
        if (u == null) return Api.err("user_not_found", "该手机号尚未注册");
        if (!u.get("password").getAsString().equals(r.p("password"))) return Api.err("password_error", "密码错误");
        return Api.map("data", Api.map("token", Users.login(u), "user", Users.view(u)));
    }

    /** userId (a course's teacher): the teacher at top level. */
    public static Object getUserInfo(Req r) {
        // Only teachers in the course seed can be found here; any other id, including that of a
        // user who registered, answers user_not_found.
        for (JsonElement t : Course.SEED.getAsJsonArray("teachers"))
            if (t.getAsJsonObject().get("id").getAsString().equals(r.p("userId"))) return t;
        return Api.err("user_not_found", "用户不存在");
    }

    public static Object logout(Req r) {
        String t = r.p("token");
        if (Users.byToken(t) == null) return Api.map("code", "201", "msg", "您还没有登录");
        Users.TOKENS.remove(t);
        return Api.map("code", "200", "msg", "已退出登录");
    }

    /** token, limit: the user's notifications, newest first. */
    public static Object getUserNotification(Req r) {
        JsonObject u = Users.byToken(r.p("token"));
        if (u == null) return Api.notLogin();
        JsonArray all = u.getAsJsonArray("notifications"), out = new JsonArray();
        JsonElement[] sorted = all.asList().toArray(new JsonElement[0]);
        Arrays.sort(sorted, (a, b) -> Long.compare(time(b), time(a)));
        for (int i = 0; i < Math.min(sorted.length, r.i("limit", 20)); i++) out.add(sorted[i]);
        return Api.map("total", String.valueOf(sorted.length), "data", out);
    }

    static long time(JsonElement n) {
        return Long.parseLong(n.getAsJsonObject().get("createdTime").getAsString());
    }

    /** token, notId = comma-separated ids. */
    public static Object delUserNotification(Req r) {
        JsonObject u = Users.byToken(r.p("token"));
        if (u == null) return Api.notLogin();
        List<String> ids = Arrays.asList(String.valueOf(r.p("notId")).split(","));
        List<JsonElement> list = u.getAsJsonArray("notifications").asList();
        int before = list.size();
        list.removeIf(n -> ids.contains(n.getAsJsonObject().get("id").getAsString()));
        if (list.size() == before) return Api.err("not_found", "没有找到要删除的消息");
        return Api.map("code", "200", "deleted", before - list.size());
    }
}
