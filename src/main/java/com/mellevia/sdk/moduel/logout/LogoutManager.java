/*
 * Session teardown helpers. logout runs LogoutTask for the server-side logout, clearSession wipes
 * the local session fields, and logOff deletes the account through the asynchronous HttpClient.
 * None of them calls another, so a caller that wants both a server logout and a cleared local
 * state must call logout and clearSession itself.
 */
package com.mellevia.sdk.moduel.logout;

import android.app.Activity;

import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;
import com.mellevia.sdk.local.LocalConfig;

import org.json.JSONObject;

public class LogoutManager {

    public static void logout(Activity activity, HttpCallBack<String> callBack) {
        new LogoutTask(activity, callBack).execute();
    }

    /**
     * Forgets the logged-in user's id, token and saved session; the account name stays.
     */
    public static void clearSession() {
        LocalConfig config = LocalConfig.getInstance();
        config.setUserId(null);
        config.setToken(null);
        config.setAccountInfo(null);
        config.setLoggedIn(false);
    }

    /**
     * Deletes the logged-in user's account on the server.
     */
    public static void logOff(final HttpCallBack<String> callBack) {
        HttpRequest request = new HttpRequest();
        request.setUrl("user/logoff");
        // The token is attached here, so this must run before clearSession empties it.
        request.addToken();
        HttpClient.request(request, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                callBack.onSuccess(object.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }
}
