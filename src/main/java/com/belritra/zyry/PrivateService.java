/*
 * Shows a non-cancelable consent dialog whose message contains two tappable document titles.
 * Tapping a title opens that document in a WebView dialog layered on top. The agree and decline
 * buttons are the only ways out; each dismisses the dialog and calls the TermsofServiceListener
 * given to the constructor. With a null activity, showPrivate shows nothing and the document
 * viewer reports onCancel instead.
 */
package com.belritra.zyry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

//用户协议
public class PrivateService {
    /**
     * Receives onAgree or onCancel from the two consent buttons, and onCancel from the viewer when
     * the activity is null.
     */
    private TermsofServiceListener listener;
    private Activity activity;


    public PrivateService(Activity activity, TermsofServiceListener listener) {
        this.activity = activity;
        this.listener = listener;

    }

    /*
     * @ 查看详细的内容
     * */
    private void showPrivWebContent(String url) {
        if (activity == null) {
            listener.onCancel();
            return;
        }
        //然后通过一个函数来申明一个Dialog实例
        final Dialog dialog = new Dialog(activity, R.style.CustomerTheme);
        //设置内容布局
        View dialogView = activity.getLayoutInflater().inflate(R.layout.priv_alert_web, null);
        WebView webView = dialogView.findViewById(R.id.priv_web);
        //browser setting
        WebSettings webSettings = webView.getSettings();
        //启动JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置网页的缓存的模式，有缓存就使用没有就获取新数据，默认使用
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM and database storage are enabled alongside JavaScript. Wide viewport plus overview
        // mode scales the page to the dialog width.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        //设置网页的自适应屏幕大小，占比
        webSettings.setLoadWithOverviewMode(true);

        //Http与Https并存的模式
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        //加载网址
        webView.loadUrl(url);
        //Set WebClient
        webView.setWebViewClient(new WebViewClient() {
            //webView 加载完毕
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.w("WEBVIEW", "onPageFinished: " + url);
            }

            //webView 加载中
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.w("WEBVIEW", "onPageStarted: " + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler error, SslError e) {
                // Any certificate error cancels the load, so that page stays blank rather than
                // continuing.
                error.cancel();
                Log.w("WEBVIEW", "onReceivedSslError: ");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //当前的URL，加载对应的URL
                view.loadUrl(url);
                // Every link opens in this same WebView instead of an external browser.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(message).setPositiveButton("确定",null);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                // The script alert is confirmed immediately, so the page's script resumes without
                // waiting for the native OK tap.
                result.confirm();
                return true;
            }

        });
        //确认查看按钮
        TextView sure = dialogView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the viewer only dismisses it: the listener is not called and the consent
                // dialog underneath stays open.
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    public void showPrivate() {
        if (activity == null) {
            return;
        }
        //然后通过一个函数来申明一个AlertDialog的实例
        final AlertDialog alertPrivate = new AlertDialog.Builder(activity).create();
        //用户协议
        String privateContent = "欢迎您进入《荣耀之剑》，我们非常重视您的个人信息和隐私保护。为更好地保障您的个人权益，请您仔细阅读我们的《用户服务协议》和《隐私保护指引》。通过这些条款您可以了解我们如何收集、使用、保护和管理这些信息。\n点击\"同意\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。";
        // Span offsets are character indices into this text, end exclusive. [52,60) covers the
        // first bracketed title from 《 through 》, and [61,69) covers the second, so rewording the
        // text means recounting both ranges.
        SpannableStringBuilder spannable = new SpannableStringBuilder(privateContent);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showPrivWebContent("https://www.terms-host.example/docs/yhxy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the link colour is set; not calling super skips the default underline.
                ds.setColor(Color.parseColor("#2a90d7"));
            }
        }, 52, 60 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showPrivWebContent("https://www.terms-host.example/docs/ysxy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2a90d7"));
            }
        }, 61, 69 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //然后通过一个函数来设置Message
        View view = LayoutInflater.from(activity).inflate(R.layout.priv_alert, null);
        TextView msgTv = view.findViewById(R.id.pri_alert_dialog_message);
        TextView yesTv = view.findViewById(R.id.pri_alert_dialog_yes);
        TextView privTv = view.findViewById(R.id.pri_alert_dialog_pri);
        msgTv.setText(spannable);
        // LinkMovementMethod makes the spans respond to taps inside the TextView.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree notifies the listener before dismissing, while decline dismisses first;
                // either way the dialog closes.
                listener.onAgree();
                alertPrivate.dismiss();
            }
        });
        privTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPrivate.dismiss();
                listener.onCancel();
            }
        });
        //将AlterDialog设置为不可撤销的
        alertPrivate.setCancelable(false);
        //最后将dialog显示出来
        alertPrivate.show();
        // The content view is set after show because showing an AlertDialog installs its default
        // layout, which would replace a view set earlier.
        alertPrivate.setContentView(view);

    }
}
