/*
 * Collects a target path and JSON parameters for HttpClient, which posts params as the request
 * body.
 */
package com.mellevia.sdk.http;

import com.mellevia.sdk.local.LocalConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST to the SDK server. url is a path below LocalConfig.getServerUrl() or a full address.
 */
public class HttpRequest {
    public String url;
    /**
     * Starts empty, so a request with no puts sends {}.
     */
    public JSONObject params = new JSONObject();

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A later put with the same key replaces the earlier value; if put throws, the error is
     * printed and the value is not added.
     */
    public void putString(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putInt(String key, int value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the token of the logged-in user.
     */
    public void addToken() {
        putString("token", LocalConfig.getInstance().getToken());
    }
}
