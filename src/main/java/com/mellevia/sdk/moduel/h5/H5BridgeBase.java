/*
 * Supports a WebView page's bridge with JSON parameter parsing, a key-value store in H5Storage and
 * a way to answer into the page. Malformed parameter strings are ignored: parseJson returns null,
 * setStorage then does nothing and getStorage returns null. Callback is an HttpCallBack that turns
 * server answers into page calls and failures into toasts.
 */
package com.mellevia.sdk.moduel.h5;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.widget.ToastUtils;

import org.json.JSONObject;

/**
 * What the page's JS bridge rests on: JSON parameters, the page's key-value storage and answers
 * sent back into the page.
 */
public class H5BridgeBase {

    public Context context;
    public WebView webView;

    public H5BridgeBase(Activity activity, WebView webView) {
        this.context = activity;
        this.webView = webView;
    }

    /**
     * params: {"key":..., "value":...}
     */
    public void setStorage(String params) {
        JSONObject object = parseJson(params);
        if (object != null) {
            H5Storage.put(getString(object, "key"), getString(object, "value"));
        }
    }

    /**
     * params: {"key":...}; null when the key was never set.
     */
    public String getStorage(String params) {
        JSONObject object = parseJson(params);
        return object == null ? null : H5Storage.get(getString(object, "key"));
    }

    public void showNetworkError() {
        ToastUtils.show(context, "请检查您当前的网络");
    }

    /**
     * Catches every parse error, including a null params string, and returns null.
     */
    public JSONObject parseJson(String params) {
        try {
            return new JSONObject(params);
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(JSONObject object, String key) {
        // A missing key gives null rather than optString's default.
        return object.has(key) ? object.optString(key) : null;
    }

    /**
     * Hands the server's answer to the page's gateWayCallback.
     */
    public class Callback implements HttpCallBack<JSONObject> {
        @Override
        public void onSuccess(JSONObject object) {
            // The object's JSON text becomes the argument, so {"a":1} runs
            // gateWayCallback({"a":1}).
            webView.loadUrl("javascript:gateWayCallback(" + object + ")");
        }

        @Override
        public void onFailure(int code, String msg) {
            ToastUtils.show(context, msg);
        }
    }
}
