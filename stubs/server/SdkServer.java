// Stand-in for the SDK's sign-in and billing server: accounts, tokens, sms codes,
// real-name checks, roles and orders kept in memory. It runs in-process on loopback
// for tests and the start command; it is not the real service.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    private static class User {
        String account;
        String password;
        String userId;
    }

    private static class Failure extends Exception {
        final int code;
        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public int flags;
    public boolean realNameRequired;
    public int[] payTypes = {2, 25, 27};
    public int coinBalance = 100;
    /** Each request received, as "path body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final Map<String, JSONObject> roles = new HashMap<>();
    private int nextUserId = 10001;
    private long nextOrder = 20240000001L;
    private String lastOrderNo;

    public SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized void markPaid(String orderNo) {
        if (orders.containsKey(orderNo)) {
            orders.put(orderNo, true);
        }
    }

    public synchronized String lastOrderNo() {
        return lastOrderNo;
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
            System.out.println("[SdkServer] " + ex.getRequestMethod() + " " + path + " " + raw);
            requests.add(path + " " + raw);
            answer = reply(0, "", dispatch(path, body));
        } catch (Failure f) {
            answer = reply(f.code, f.getMessage(), new JSONObject());
        } catch (JSONException e) {
            answer = reply(1, "参数错误", new JSONObject());
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject dispatch(String path, JSONObject b) throws Failure, JSONException {
        JSONObject data = new JSONObject();
        switch (path) {
            case "sdk/init":
                data.put("user", url() + "page/user.html");
                data.put("private", url() + "page/private.html");
                data.put("collect", url() + "page/collect.html");
                data.put("flags", flags);
                data.put("realName", realNameRequired);
                return data;
            case "sms/send": {
                String mobile = b.optString("mobile", "");
                if (!mobile.matches("^1[3-9]\\d{9}$")) throw new Failure(1, "手机号码格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[SdkServer] sms code for " + mobile + ": " + code
                        + " (type " + b.optInt("type", 0) + ")");
                return data;
            }
            case "login/phone": {
                String mobile = b.optString("mobile", "");
                String code = b.optString("code", "");
                if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Failure(1, "验证码错误");
                smsCodes.remove(mobile);
                boolean isNew = !users.containsKey(mobile);
                return session(isNew ? createUser(mobile, null) : users.get(mobile), isNew);
            }
            case "login/account": {
                User u = users.get(b.optString("account", ""));
                String password = b.optString("password", "");
                if (u == null || u.password == null || !u.password.equals(password)) {
                    throw new Failure(1, "账号或密码错误");
                }
                return session(u, false);
            }
            case "register/account": {
                String account = b.optString("account", "");
                String password = b.optString("password", "");
                if (account.isEmpty() || password.isEmpty()) throw new Failure(1, "用户名或密码不能为空");
                if (users.containsKey(account)) throw new Failure(1, "用户名已存在");
                return session(createUser(account, password), true);
            }
            case "login/taptap": {
                String openId = b.optString("openId", "");
                if (openId.isEmpty() || b.optString("token", "").isEmpty()) throw new Failure(1, "TapTap授权无效");
                String account = "tap_" + openId;
                boolean isNew = !users.containsKey(account);
                return session(isNew ? createUser(account, null) : users.get(account), isNew);
            }
            case "user/logout":
                account(b);
                tokens.remove(b.optString("token"));
                return data;
            case "user/logoff": {
                String account = account(b);
                users.remove(account);
                tokens.values().removeIf(account::equals);
                roles.remove(account);
                System.out.println("[SdkServer] account deleted: " + account);
                return data.put("account", account);
            }
            case "user/bindVerifyCode": {
                String account = account(b);
                String ac = b.optString("ac", "");
                if (ac.isEmpty() || !ac.equals(smsCodes.get(account))) throw new Failure(1, "验证码错误");
                return data;
            }
            case "user/realName": {
                account(b);
                String name = b.optString("name", "");
                if (name.isEmpty() || !b.optString("idCard", "").matches("^\\d{17}[\\dXx]$")) {
                    throw new Failure(1, "身份信息有误");
                }
                return data;
            }
            case "h5/submit": {
                String username = b.optString("username", "");
                if (username.isEmpty()) throw new Failure(1, "用户名不能为空");
                return data.put("username", username).put("exists", users.containsKey(username));
            }
            case "role/enter":
            case "role/level": {
                String account = account(b);
                JSONObject role = new JSONObject();
                for (String k : new String[] {"serverId", "serverName", "roleId", "roleName", "roleLevel"}) {
                    role.put(k, b.opt(k));
                }
                roles.put(account, role);
                System.out.println("[SdkServer] " + path + " for " + account + ": " + role);
                return data;
            }
            case "pay/create": {
                String account = account(b);
                int amount = b.optInt("amount", 0);
                if (amount <= 0) throw new Failure(1, "订单金额错误");
                String orderNo = "FJD" + nextOrder++;
                orders.put(orderNo, false);
                lastOrderNo = orderNo;
                System.out.println("[SdkServer] order " + orderNo + " for " + account + ": cp "
                        + b.optString("cpOrderId") + ", " + b.optString("productId") + " "
                        + b.optString("productName") + ", amount " + amount);
                JSONArray types = new JSONArray();
                for (int t : payTypes) types.put(t);
                return data.put("orderNo", orderNo).put("payTypes", types).put("balance", coinBalance);
            }
            case "pay/query": {
                account(b);
                String orderNo = b.optString("orderNo", "");
                Boolean paid = orders.get(orderNo);
                if (paid == null) throw new Failure(1, "订单不存在");
                return data.put("orderNo", orderNo).put("paid", paid.booleanValue());
            }
            default:
                throw new Failure(404, "接口不存在");
        }
    }

    private String account(JSONObject b) throws Failure {
        String account = tokens.get(b.optString("token", ""));
        if (account == null || !users.containsKey(account)) throw new Failure(2, "登录已失效");
        return account;
    }

    private User createUser(String account, String password) {
        User u = new User();
        u.account = account;
        u.password = password;
        u.userId = String.valueOf(nextUserId++);
        users.put(account, u);
        System.out.println("[SdkServer] new user " + account + " id " + u.userId);
        return u;
    }

    private JSONObject session(User u, boolean isNew) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.account);
        return new JSONObject().put("userId", u.userId).put("token", token)
                .put("account", u.account).put("isNew", isNew ? 1 : 0);
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
