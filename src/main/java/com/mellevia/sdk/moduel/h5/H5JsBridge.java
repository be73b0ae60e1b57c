/*
 * Receives calls from a web page in a WebView. gateWay takes a JSON string, parseUsername pulls
 * its username field, and submit passes that name with a new Callback to H5Submitter when the
 * network is up. setStorage and getStorage forward to the base class unchanged; they are
 * overridden only so that they carry @JavascriptInterface, because WebView exposes a method only
 * when that method itself has the annotation.
 */
package com.mellevia.sdk.moduel.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mellevia.sdk.utils.LogUtils;
import com.mellevia.sdk.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * 主要实现：
 * 1、WEB调用SDK的动作
 * 2、WEB缓存
 */
public class H5JsBridge extends H5BridgeBase {
    public static final String TAG = "H5JsBridge";
    public H5JsBridge(Activity activity, WebView webView) {
        super(activity, webView);
    }

    public final void submit(String username) {
        // A blank name ends here silently with no error shown. This includes the null that
        // parseUsername returns for empty params, for params parseJson cannot read, or for JSON
        // without a username.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showNetworkError();
            return;
        }
        H5Submitter.send(username, new Callback());
    }

    public final String parseUsername(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject jsonObject = parseJson(params);

        String username = null;
        if (jsonObject != null) {
            username = getString(jsonObject, "username");
        }
        return username;
    }

    @JavascriptInterface
    @Override
    public void setStorage(String params) {
        super.setStorage(params);
    }

    /**
     * 网页提交, 取出其中的用户名并提交
     */
    @JavascriptInterface
    public void gateWay(String params) {
        LogUtils.debug(TAG, "handleWebSubmit_" + params);
        submit(parseUsername(params));
    }

    @JavascriptInterface
    @Override
    public String getStorage(String params) {
        return super.getStorage(params);
    }
}
