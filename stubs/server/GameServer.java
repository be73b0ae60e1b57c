// Stand-in for the game's own server (user auth and order creation under /p60): it checks
// the request signature and answers from the request. It runs in-process on loopback for
// tests and the start command; it is not the real service.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameServer {
    public int busy;

    private final HttpServer http;
    private long nextOrder = 600000001L;

    public GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/p60";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String time = ex.getRequestHeaders().getFirst("time");
        String sign = ex.getRequestHeaders().getFirst("sign");
        String token = ex.getRequestHeaders().getFirst("token");
        System.out.println("[GameServer] " + ex.getRequestMethod() + " " + path + " time=" + time + " " + body);
        if (!path.equals("/p60/uc/user/auth") && !path.equals("/p60/uc/pay/CreateOrder")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JSONObject answer;
        try {
            answer = answer(path, body, time, sign, token);
        } catch (JSONException e) {
            answer = reply(1003, "参数错误", new JSONObject());
        }
        System.out.println("[GameServer] -> " + answer);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(String path, String body, String time, String sign, String token)
            throws JSONException {
        if (busy > 0) {
            busy--;
            return reply(1002, "服务器繁忙，请重试", new JSONObject());
        }
        if (sign == null || time == null || !sign.equals(md5(body + time))) {
            return reply(1001, "签名错误", new JSONObject());
        }
        if (path.endsWith("/uc/user/auth")) {
            JSONObject b = new JSONObject(body);
            String userid = b.optString("userid", "");
            if (userid.isEmpty() || b.optString("token", "").isEmpty()) {
                return reply(1003, "参数错误", new JSONObject());
            }
            return reply(0, "", new JSONObject().put("cuid", "zy" + userid));
        }
        if (token == null || token.isEmpty()) {
            return reply(1003, "token无效", new JSONObject());
        }
        return reply(0, "", new JSONObject().put("orderNo", "P60" + nextOrder++));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("md5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
