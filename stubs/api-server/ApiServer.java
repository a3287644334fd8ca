/*
 * Stand-in for the app's API hosts (api.shop.example, shop-api.example, pos-api.shop.example), which
 * cannot be reached from here. Not part of the app: a run-time hosts file points those names at this
 * machine, and this HTTPS server answers the app's calls for real, whatever host name is used:
 *
 *   POST /api/user/LoginByPwd  phone, password                            -> UserInfoBean shape
 *        {"code":1,"result":{"auth_token":"...","user_info":{"account":"...","avatar":"..."},"msg":"..."}}
 *        failure: {"code":0,"result":{"msg":"..."}}
 *   POST /api/user/changePwd   old_password, new_password, confirm_password,
 *                              header mbcore-auth-token (the token login issued) -> NormalResult shape
 *        {"code":"1","result":{"msg":"..."}}, failure: {"code":"0","result":{"msg":"..."}}
 *   GET  /avatar/<name>.png    an avatar address that the users file names -> that image
 *        (image/png, from avatar/ beside the users file: one plain colour per user)
 *   anything else -> 404
 *
 * Parameters are read from a form-encoded or a JSON body (by Content-Type) and from the query string.
 * Users come from a tab-separated file (phone, password, account, avatar); changed passwords are kept
 * in memory only, until the server stops.
 *
 * Run: java ApiServer.java <run-dir> [users-file]   (start.sh does this; needs <run-dir>/server.p12)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static final char[] STORE_PASSWORD = "changeit".toCharArray();

    static class User {
        String password;
        final String account, avatar;

        User(String password, String account, String avatar) {
            this.password = password;
            this.account = account;
            this.avatar = avatar;
        }
    }

    // The server runs on its single dispatcher thread, so plain maps are enough.
    static final Map<String, User> users = new HashMap<>();   // phone -> user
    static final Map<String, String> tokens = new HashMap<>(); // auth token -> phone
    static final Map<String, Path> avatars = new HashMap<>();  // avatar path -> image file
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        Path runDir = Path.of(args.length > 0 ? args[0] : "target/stub-api");
        Path usersFile = Path.of(args.length > 1 ? args[1] : "stubs/api-server/users.tsv");
        for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            users.put(f[0], new User(f[1], f[2], f[3]));
            String avatarPath = URI.create(f[3]).getPath();
            avatars.put(avatarPath, usersFile.resolveSibling(avatarPath.substring(1)));
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(runDir.resolve("server.p12").toFile())) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("stub API server on " + server.getAddress() + ", " + users.size() + " users");
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (avatars.containsKey(path) && Files.isRegularFile(avatars.get(path))) {
            send(ex, 200, "image/png", Files.readAllBytes(avatars.get(path)));
            return;
        }
        int status = 200;
        String body;
        try {
            Map<String, String> p = params(ex);
            switch (path) {
                case "/api/user/LoginByPwd" -> body = login(p);
                case "/api/user/changePwd" -> body = changePwd(p, ex.getRequestHeaders().getFirst("mbcore-auth-token"));
                default -> {
                    status = 404;
                    body = "{\"code\":\"404\",\"result\":{\"msg\":\"no such API: " + esc(path) + "\"}}";
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"code\":\"0\",\"result\":{\"msg\":" + q("bad request: " + e.getMessage()) + "}}";
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + status + " " + body);
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String login(Map<String, String> p) {
        String phone = p.get("phone");
        User user = phone == null ? null : users.get(phone);
        if (user == null || !user.password.equals(p.get("password"))) {
            return "{\"code\":0,\"result\":{\"msg\":\"Wrong phone number or password\"}}";
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, phone);
        return "{\"code\":1,\"result\":{\"auth_token\":" + q(token)
                + ",\"user_info\":{\"account\":" + q(user.account) + ",\"avatar\":" + q(user.avatar)
                + "},\"msg\":\"Login succeeded\"}}";
    }

    static String changePwd(Map<String, String> p, String token) {
        String phone = token == null ? null : tokens.get(token);
        if (phone == null) return normal("0", "Not logged in or login expired, please log in again");
        User user = users.get(phone);
        String newPassword = p.get("new_password");
        if (!user.password.equals(p.get("old_password"))) return normal("0", "Old password is wrong");
        if (newPassword == null || newPassword.isEmpty()) return normal("0", "New password is empty");
        if (!newPassword.equals(p.get("confirm_password"))) return normal("0", "The new passwords differ");
        user.password = newPassword;
        return normal("1", "Password changed");
    }

    static String normal(String code, String msg) {
        return "{\"code\":" + q(code) + ",\"result\":{\"msg\":" + q(msg) + "}}";
    }

    // ---- request parameters: query string, then a form-encoded or flat JSON body ----

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().contains("json")) json(body, p);
        else form(body, p);
        return p;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // A flat JSON object: "key": "string" or "key": number/true/false/null (kept as its text).
    static final Pattern MEMBER = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");

    static void json(String s, Map<String, String> p) {
        if (!s.trim().startsWith("{")) throw new IllegalArgumentException("body is not a JSON object");
        Matcher m = MEMBER.matcher(s);
        while (m.find()) p.put(unesc(m.group(1)), m.group(3) != null ? unesc(m.group(3)) : m.group(2));
    }

    static String unesc(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) { b.append(c); continue; }
            char e = s.charAt(++i);
            switch (e) {
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'r' -> b.append('\r');
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                default -> b.append(e);
            }
        }
        return b.toString();
    }

    // ---- JSON output ----

    static String q(String s) {
        return "\"" + esc(s == null ? "" : s) + "\"";
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }
}
