// Stand-in for the app's backend, which cannot be had: HTTP(S) server, dispatch, files and /__state.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final String PASS = "changeit";

    public static void main(String[] args) throws Exception {
        Files.createDirectories(Store.RUN);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl())); // the truststore appears only once both ports are ours
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server listening on 127.0.0.1:80 and :443");
    }

    /** Self-signed certificate for every host in stubs/hosts, and a truststore holding it. */
    static SSLContext ssl() throws Exception {
        Set<String> hosts = new LinkedHashSet<>();
        for (String l : Files.readAllLines(Path.of("stubs/hosts")))
            if (!l.isBlank() && !l.startsWith("#")) for (String h : l.trim().split("\\s+")) if (!h.matches("[0-9.:]+")) hosts.add(h);
        String san = "SAN=ip:127.0.0.1";
        for (String h : hosts) san += ",dns:" + h;
        Path p12 = Store.RUN.resolve("server.p12"), crt = Store.RUN.resolve("server.crt"), trust = Store.RUN.resolve("truststore.jks");
        for (Path f : new Path[] {p12, crt, trust}) Files.deleteIfExists(f);
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub-server",
                "-ext", san, "-storetype", "PKCS12", "-keystore", p12.toString(), "-storepass", PASS, "-keypass", PASS);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", p12.toString(), "-storepass", PASS, "-file", crt.toString());
        Path tmp = Store.RUN.resolve("truststore.tmp");
        Files.deleteIfExists(tmp);
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", crt.toString(), "-storetype", "JKS", "-keystore", tmp.toString(), "-storepass", PASS);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12.toFile())) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        Files.move(tmp, trust); // appears complete, so waiting scripts never see half a file
        return ctx;
    }

    static void keytool(String... a) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(a));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + cmd);
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestURI().getRawQuery(), body);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + req.params);
            String[] seg = path.split("/");
            if (seg.length == 4 && seg[1].equals("mapi_v3")) api(ex, seg[2], seg[3], req);
            else if (path.equals("/__state")) json(ex, state());
            else if (path.equals("/appterms")) send(ex, "text/html; charset=utf-8", Files.readAllBytes(Store.DATA.resolve("appterms.html")));
            else if (path.startsWith("/img/") && path.endsWith(".png")) send(ex, "image/png", png(path.substring(5)));
            else if (path.matches("/(apk|media)/[^/]+")) file(ex, path, path.startsWith("/apk/") ? 300 * 1024 : 200 * 1024);
            else send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static void api(HttpExchange ex, String ctl, String action, Req req) throws Exception {
        Method m;
        try {
            m = Class.forName("server." + ctl).getMethod(action, Req.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            send(ex, 404, "text/plain", "no such action".getBytes());
            return;
        }
        Object result;
        synchronized (Server.class) { result = m.invoke(null, req); }
        json(ex, result);
    }

    /** What the tests read of the kept state. */
    static synchronized Object state() {
        return Api.map("Mobile", Mobile.state(), "Users", Users.state(), "Suggestion", Suggestion.state(),
                "Course", Course.state(), "Lesson", Lesson.state());
    }

    static void json(HttpExchange ex, Object o) throws Exception {
        send(ex, "application/json; charset=utf-8", new Gson().toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** A small picture whose colour follows from its name. */
    static byte[] png(String name) throws Exception {
        // Any /img/ name ending in .png succeeds and gets a freshly drawn 160x120 picture. Its
        // colour comes from the low 24 bits of the name's hash, so no stored image is ever read or
        // missing.
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(name.hashCode() & 0xffffff);
        g.setColor(c);
        g.fillRect(0, 0, 160, 120);
        g.setColor(c.darker());
        g.fillOval(40, 20, 80, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Generated deterministic file content, with byte ranges. */
    static void file(HttpExchange ex, String name, int size) throws Exception {
        // The bytes for /apk/ and /media/ are computed from the path's hash and each byte's
        // offset, with fixed sizes of 300 KiB and 200 KiB. They are the same on every request but
        // are not a working package or playable media.
        int seed = name.hashCode(), from = 0, to = size - 1;
        Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        boolean partial = r.matches() && !r.group(1).isEmpty();
        if (partial) {
            from = Integer.parseInt(r.group(1));
            if (!r.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(r.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        byte[] b = new byte[to - from + 1];
        for (int i = 0; i < b.length; i++) b[i] = (byte) ((from + i) * 31 + seed + ((from + i) >> 8));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, partial ? 206 : 200, name.startsWith("/apk/") ? "application/vnd.android.package-archive" : "application/octet-stream", b);
    }

    static void send(HttpExchange ex, String type, byte[] b) throws Exception {
        send(ex, 200, type, b);
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}
