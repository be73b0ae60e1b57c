/*
 * Login and registration requests that share one response path. Each builder fills an HttpRequest
 * and hands it to login. On success, login copies account, userId and token from the reply into
 * the LocalConfig singleton, marks the session logged in and reports the isNew flag as text. A
 * failure passes the server's code and message through unchanged and leaves LocalConfig as it was.
 */
package com.mellevia.sdk.moduel.login;

import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;
import com.mellevia.sdk.local.LocalConfig;

import org.json.JSONObject;

/**
 * The login requests. On success the session (account, user id, token) is put in LocalConfig
 * and the callback gets "1" for a new user, "0" otherwise.
 */
public class LoginApi {

    public static void phoneLogin(String phone, String code, HttpCallBack<String> callBack) {
        HttpRequest request = new HttpRequest();
        request.setUrl("login/phone");
        request.putString("mobile", phone);
        request.putString("code", code);
        login(request, callBack);
    }

    public static void accountLogin(String account, String password, HttpCallBack<String> callBack) {
        HttpRequest request = new HttpRequest();
        request.setUrl("login/account");
        request.putString("account", account);
        request.putString("password", password);
        login(request, callBack);
    }

    /**
     * Registration goes through login too, so a successful register also leaves the user logged
     * in.
     */
    public static void accountRegister(String account, String password, HttpCallBack<String> callBack) {
        HttpRequest request = new HttpRequest();
        request.setUrl("register/account");
        request.putString("account", account);
        request.putString("password", password);
        login(request, callBack);
    }

    public static void tapTapLogin(String openId, String token, HttpCallBack<String> callBack) {
        HttpRequest request = new HttpRequest();
        request.setUrl("login/taptap");
        request.putString("openId", openId);
        request.putString("token", token);
        login(request, callBack);
    }

    public static void login(HttpRequest request, final HttpCallBack<String> callBack) {
        HttpClient.request(request, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                LocalConfig config = LocalConfig.getInstance();
                // optString gives an empty string for a missing key, so an incomplete reply stores
                // empty values rather than null.
                config.setAccount(object.optString("account"));
                config.setUserId(object.optString("userId"));
                config.setToken(object.optString("token"));
                config.setLoggedIn(true);
                // optInt falls back to 0, so a reply {"isNew":1} reports "1" and a reply without
                // the key reports "0". callBack is used without a null check.
                callBack.onSuccess(String.valueOf(object.optInt("isNew")));
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }
}
