/*
 * A full-screen WebView page opened through open, which stores one static onClose callback and
 * starts the activity with the URL as an extra. The page runs with JavaScript, DOM storage and
 * H5JsBridge under the name FjdJsBridge. Back steps through the page history before closing, and
 * every exit through finish runs onClose once.
 */
package com.mellevia.sdk.moduel.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellevia.sdk.moduel.h5.H5JsBridge;

/**
 * Shows a web page with the SDK's JS bridge; onClose runs when the page is closed.
 */
public class ProxyWebActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String JS_NAME = "FjdJsBridge";
    public static Runnable onClose;

    public WebView webView;

    public static void open(Activity activity, String url, Runnable onClose) {
        // Static, so opening a second page before the first closes replaces the first page's
        // callback.
        ProxyWebActivity.onClose = onClose;
        Intent intent = new Intent(activity, ProxyWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new H5JsBridge(this, webView), JS_NAME);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (onClose != null) {
            Runnable runnable = onClose;
            // Cleared before it runs, so a second finish, or a finish from inside the callback,
            // does not run it again.
            onClose = null;
            runnable.run();
        }
    }
}
