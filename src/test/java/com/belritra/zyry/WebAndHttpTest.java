/*
 * Robolectric tests of the web page activity and its JavaScript bridge, the phone bind dialog, SMS
 * bind-code checks, the clipboard helper and the HttpUtil posts. Every answer, from either
 * listener type, is added to got as one line: "ok …" on success, and "fail …" or "code message" on
 * failure. Tests wait on the list's size to know a request is done. System.out goes into sent
 * during each test, so tests can check what the HTTP code printed, and it is restored after.
 */
package com.belritra.zyry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.widget.TextView;

import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.moduel.h5.H5JsBridge;
import com.mellevia.sdk.moduel.login.LoginApi;
import com.mellevia.sdk.moduel.phone.*;
import com.mellevia.sdk.moduel.web.ProxyWebActivity;
import com.mellevia.sdk.widget.LoadingDialog;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;

public class WebAndHttpTest extends TestSupport {
    static final PrintStream OUT = System.out;
    static final String NONE = "http://127.0.0.1:1/x";
    /**
     * Synchronized because answers may be added from worker threads while waitFor reads the list
     * on the test thread.
     */
    final List<String> got = Collections.synchronizedList(new ArrayList<>());
    final HttpListener rec = new HttpListener() {
        public void onSuccess(String r) { got.add("ok " + r); }
        public void onFailure(String e) { got.add("fail " + e); }
    };
    final HttpCallBack<String> cb = new HttpCallBack<String>() {
        public void onSuccess(String t) { got.add("ok " + t); }
        public void onFailure(int c, String m) { got.add(c + " " + m); }
    };
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly resumed
     * activity.
     */
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @Before public void capture() { System.setOut(new PrintStream(sent, true)); }
    @After public void restore() { System.setOut(OUT); }

    /**
     * open() only starts an intent from act, and Robolectric does not launch it, so the activity
     * is built here from that recorded intent.
     */
    ProxyWebActivity web(Runnable onClose) {
        ProxyWebActivity.open(act, "http://127.0.0.1/p.html", onClose);
        return Robolectric.buildActivity(ProxyWebActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
    }

    String last() { return got.isEmpty() ? "" : got.get(got.size() - 1); }

    @Test public void webPageShowsUrlAndCloseRunsOnClose() {
        Dialog hidden = new Dialog(act);
        ProxyWebActivity w = web(hidden::show);
        assertEquals("http://127.0.0.1/p.html", shadowOf(w.webView).getLastLoadedUrl());
        assertFalse(hidden.isShowing());
        w.onBackPressed();
        assertTrue(w.isFinishing() && hidden.isShowing());
    }

    @Test public void bridgeSubmitsUsernameAndKeepsStorage() {
        ProxyWebActivity w = web(null);
        H5JsBridge js = (H5JsBridge) shadowOf(w.webView).getJavascriptInterface(ProxyWebActivity.JS_NAME);
        // An empty payload, malformed JSON and JSON without a username must all pass without
        // throwing; the submit count below shows that none of them sent a submit.
        for (String p : new String[] {"", "{bad", "{\"name\":\"x\"}"}) js.gateWay(p);
        ConnectivityManager cm = (ConnectivityManager) w.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // With no active network the bridge only shows a toast and sends nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        js.gateWay("{\"username\":\"off\"}");
        assertEquals("请检查您当前的网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(on);
        js.gateWay("{\"username\":\"h5user\"}");
        // The server's answer comes back as a javascript:gateWayCallback URL loaded into the web
        // view.
        waitFor(() -> shadowOf(w.webView).getLastLoadedUrl().startsWith("javascript:gateWayCallback({"));
        assertTrue(shadowOf(w.webView).getLastLoadedUrl().contains("\"username\":\"h5user\""));
        // Splitting on the marker gives one more piece than there are matches, so this asserts
        // exactly one submit across all the calls above.
        assertEquals(1, sent.toString().split("h5/submit").length - 1);
        js.setStorage("{\"key\":\"k\",\"value\":\"v\"}");
        assertEquals("v", js.getStorage("{\"key\":\"k\"}"));
        assertNull(js.getStorage("{\"key\":\"nokey\"}"));
    }

    @Test public void phoneBindDialogCountsDownResendsAndLogsIn() {
        String phone = "13977770071";
        PhoneBindDialog d = new PhoneBindDialog(act, phone, 1);
        d.showDialog();
        TextView send = (TextView) d.findView("ch_dialog_pwd_code_text");
        TextView code = (TextView) d.findView("ch_dialog_bound_edit_phone");
        assertTrue("60s".equals(send.getText().toString()) && !send.isEnabled());
        SmsCooldown.clearTimestamp(); // the 60 s pass (the cooldown keeps wall time)
        // One second of looper time lets the countdown tick. With the timestamp cleared it ends,
        // and the button offers a resend.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送", send.getText().toString());
        click(send);
        waitFor(() -> sdkServer.smsCode(phone) != null && "60s".equals(send.getText().toString()));
        click(d.findView("ch_dialog_bound_btn_ok"));
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        code.setText("bad");
        click(d.findView("ch_dialog_bound_btn_ok"));
        waitFor(() -> "进入游戏失败：验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.dialog.isShowing());
        code.setText(sdkServer.smsCode(phone));
        click(d.findView("ch_dialog_bound_btn_ok"));
        waitFor(() -> !d.dialog.isShowing());
        assertEquals(phone, com.mellevia.sdk.local.LocalConfig.getInstance().account);

        PhoneBindDialog back = new PhoneBindDialog(act, phone, 1);
        back.showDialog();
        click(back.findView("ch_dialog_info_goback"));
        assertFalse(back.dialog.isShowing());

        PhoneBindDialog other = new PhoneBindDialog(act, phone, 2);
        other.showDialog();
        ((TextView) other.findView("ch_dialog_bound_edit_phone")).setText("123456");
        // Pressed directly, without click()'s clock step, so it lands at the same clock time as
        // the previous tap. The test expects no request to start and the dialog to stay open.
        other.findView("ch_dialog_bound_btn_ok").performClick();
        assertTrue(LoadingDialog.dialog == null && other.dialog.isShowing());
    }

    @Test public void verifyBindCodeWithLoggedInToken() {
        String phone = "13977770072";
        SmsApi.sendSms(phone, 1);
        LoginApi.phoneLogin(phone, sdkServer.smsCode(phone), cb);
        waitFor(() -> !got.isEmpty());
        SmsApi.sendSms(phone, 2);
        SmsApi.verifyBindCode(sdkServer.smsCode(phone), cb);
        waitFor(() -> got.size() == 2);
        // A successful check carries no data, so the callback adds "ok null".
        assertEquals("ok null", last());
        SmsApi.verifyBindCode("bad", cb);
        waitFor(() -> got.size() == 3);
        assertEquals("1 验证码错误", last());
    }

    @Test public void clipboardHoldsText() {
        Clipboard.ClipboardUtil(act, "copy me");
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test public void httpPostSendsFormAndSplitsByCode() {
        // Insertion order keeps the printed form fixed: a is written as a=1&, while b, whose value
        // is empty, does not appear at all.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "");
        // The code in the answer decides the side: code 1 goes to onSuccess and code 1001 to
        // onFailure, each with the raw body.
        HttpUtil.HttpPost(act, sdkServer.url() + "sdk/init", map, rec);
        waitFor(() -> got.size() == 1);
        assertTrue(last().startsWith("ok {\"code\":1"));
        HttpUtil.HttpPost(act, gameServer.url() + "/uc/user/auth", map, rec);
        waitFor(() -> got.size() == 2);
        assertTrue(last().startsWith("fail {\"code\":1001"));
        assertTrue(sent.toString().contains("time=null a=1&\n"));
        HttpUtil.HttpPost(act, NONE, map, rec);
        waitFor(() -> got.size() == 3);
        // A request that never connects gets a made-up body with code -1.
        assertEquals("fail {\"code\":-1,\"msg\":\"网络异常\"}", last());
    }

    @Test public void httpPostRequestFailureDialogRetries() {
        Map<String, Object> map = HttpUtil.getHashMap();
        HttpUtil.HttpPostRequest(false, gameServer.url() + "/nope", map, rec);
        waitFor(() -> got.size() == 1);
        assertEquals("fail http fail,errCode=404", last());
        HttpUtil.HttpPostRequest(false, NONE, map, rec);
        // Unlike HttpPost, this failure also shows an alert on the activity with a button to
        // reconnect.
        waitFor(() -> got.size() == 2 && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("fail 网络异常,msg:-1", last());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(d).getTitle().toString());
        assertEquals("网络连接失败！", shadowOf(d).getMessage().toString());
        assertSame(act, ((ContextWrapper) d.getContext()).getBaseContext());
        TextView ok = d.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("重新连接", ok.getText().toString());
        // Pressing reconnect sends the request again, and its failure is the third answer.
        click(ok);
        waitFor(() -> got.size() == 3);
    }
}
