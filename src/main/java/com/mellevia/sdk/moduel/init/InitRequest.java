/*
 * Fetches the init settings for the app id in LocalConfig, either asynchronously through a
 * callback or blocking. The blocking form copies the answer into LocalConfig. update can override
 * the server address at run time; until it does, the LocalConfig address is used.
 */
package com.mellevia.sdk.moduel.init;

import android.webkit.URLUtil;

import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;
import com.mellevia.sdk.http.HttpResult;
import com.mellevia.sdk.local.LocalConfig;

import org.json.JSONObject;

/**
 * The init settings request: agreement links, the flags word and the real-name rule.
 */
public class InitRequest {

    public static final String PATH = "sdk/init";
    /**
     * Null until update accepts an address.
     */
    public static String serverUrl;

    /**
     * Takes a new server address; anything that is not a network URL is refused and changes
     * nothing.
     */
    public static boolean update(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        serverUrl = url;
        return true;
    }

    public static HttpRequest build() {
        HttpRequest request = new HttpRequest();
        // Builds a full address, so HttpClient does not prefix it again. An override must end with
        // a slash, since PATH is appended directly.
        request.setUrl((serverUrl == null ? LocalConfig.getInstance().getServerUrl() : serverUrl) + PATH);
        request.putInt("appId", LocalConfig.getInstance().getAppId());
        return request;
    }

    public static void request(HttpCallBack<JSONObject> callBack) {
        HttpClient.request(build(), callBack);
    }

    /**
     * Blocks, on the init task's worker; stores the settings in LocalConfig.
     */
    public static void request() {
        HttpResult<JSONObject> result = HttpClient.requestSync(build());
        // On failure LocalConfig keeps its previous settings, and the caller is not told.
        if (!result.isSuccess()) {
            return;
        }
        LocalConfig config = LocalConfig.getInstance();
        config.setUserAgreement(result.data.optString("user"));
        config.setPrivacyPolicy(result.data.optString("private"));
        config.setCollectPolicy(result.data.optString("collect"));
        // A missing key falls back to the opt defaults: flags 0 and no real-name rule.
        config.getSdkConfig().flags = result.data.optInt("flags");
        config.setRealNameRequired(result.data.optBoolean("realName"));
    }
}
