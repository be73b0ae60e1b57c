/*
 * Tests the SDK payment entry points under Robolectric: the real-name check before online pay,
 * replacement of an earlier pay callback, order and result reporting, the new pay-type dialog, and
 * the game-server order id request. Each pay test first logs in through SmsApi and LoginApi so
 * that LocalConfig holds a token, then calls an FjdSdk pay method. The PayCallBack from rec
 * records every outcome in res. Payment is completed by finding the newest order on sdkServer and
 * marking it paid before the SDK asks about it; an unpaid order comes back as "支付未完成".
 */
package com.belritra.zyry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellevia.sdk.api.FjdSdk;
import com.mellevia.sdk.api.PayCallBack;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.moduel.init.InitRequest;
import com.mellevia.sdk.moduel.login.LoginApi;
import com.mellevia.sdk.moduel.pay.GameMoneyInfo;
import com.mellevia.sdk.moduel.pay.PayManager;
import com.mellevia.sdk.moduel.phone.SmsApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.util.*;

public class PayTest extends TestSupport {
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> res = new ArrayList<>();
    /**
     * cb appends to this instance's res, so the order of entries shows the order of outcomes.
     */
    PayCallBack cb = rec(res);

    static PayCallBack rec(List<String> l) {
        return new PayCallBack() {
            // Success is recorded as "ok" and failure as its message, so one list can hold both.
            public void success() { l.add("ok"); }
            public void failed(String msg) { l.add(msg); }
        };
    }

    static GameMoneyInfo info() {
        GameMoneyInfo i = new GameMoneyInfo();
        i.amount = 600;
        return i;
    }

    static void login() {
        // A fixed phone, so every pay test logs in as the same account.
        String phone = "13900000005";
        // Sends a code, then logs in with the code read back from sdkServer; both callbacks are
        // ignored and the wait on the token marks completion.
        SmsApi.sendSms(phone, 1);
        LoginApi.phoneLogin(phone, sdkServer.smsCode(phone), new HttpCallBack<String>() {
            public void onSuccess(String s) { }
            public void onFailure(int c, String m) { }
        });
        waitFor(() -> LocalConfig.getInstance().getToken() != null);
    }

    /** Waits for the order without running the main looper, so its result is not asked yet. */
    static String newOrder(String before) throws InterruptedException {
        while (Objects.equals(before, sdkServer.lastOrderNo())) Thread.sleep(20);
        return sdkServer.lastOrderNo();
    }

    static void submit(Dialog d, String name, String id) {
        ((EditText) d.findViewById(R.id.fjd_dialog_realname_name)).setText(name);
        ((EditText) d.findViewById(R.id.fjd_dialog_realname_idcard)).setText(id);
        // Fills the name and id fields of the real-name dialog and taps its ok button.
        click(d.findViewById(R.id.ch_dialog_bound_btn_ok));
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlinePayAsksRealNameFirstWhenRequired() {
        sdkServer.realNameRequired = true;
        login();
        InitRequest.request();
        FjdSdk.onlinePay(act, info(), cb);
        // Cancelling the real-name dialog fails the payment, and PayManager no longer holds this
        // callback.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ch_dialog_bound_btn_cancel));
        assertEquals(List.of("未完成实名认证"), res);
        assertNotSame(cb, PayManager.callBack);

        FjdSdk.onlinePay(act, info(), cb);
        Dialog d = ShadowDialog.getLatestDialog();
        submit(d, "", "");
        toast("请输入真实姓名");
        submit(d, "张三", "");
        toast("请输入身份证号");
        submit(d, "张三", "1234");
        toast("身份信息有误");
        // The local validation failures above never reach the callback, so res still holds only
        // the cancel.
        assertEquals(1, res.size());
        // An id of valid form passes; verification is stored, the dialog closes and the payment
        // then ends unpaid.
        submit(d, "张三", "11010519491231002X");
        waitFor(() -> res.size() == 2);
        assertEquals("支付未完成", res.get(1));
        assertTrue(LocalConfig.getInstance().isRealNameVerified());
        assertFalse(d.isShowing());

        // Once verified, another online pay opens no new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        FjdSdk.onlinePay(act, info(), cb);
        waitFor(() -> res.size() == 3);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void payResetsTypeAndLaterPayReplacesCallback() {
        login();
        // Type 27 is reset to 0 by pay.
        PayManager.setPayType(27);
        List<String> first = new ArrayList<>();
        // The later pay takes over from startPay: res gets two results while first gets none.
        FjdSdk.startPay(act, info(), rec(first));
        FjdSdk.pay(act, info(), cb);
        assertEquals(0, PayManager.payType);
        waitFor(() -> res.size() == 2);
        assertEquals(List.of(), first);
    }

    @Test
    public void payTaskOrdersAndReportsWithoutTypeDialog() throws Exception {
        login();
        String before = sdkServer.lastOrderNo();
        FjdSdk.onlinePay(act, info(), cb);
        // Only the first order is marked paid, so the first result is "ok" and the second "支付未完成",
        // and no dialog is shown at any point.
        sdkServer.markPaid(newOrder(before));
        waitFor(() -> res.size() == 1);
        FjdSdk.onlinePay(act, info(), cb);
        waitFor(() -> res.size() == 2);
        assertEquals(List.of("ok", "支付未完成"), res);
        assertNull(ShadowDialog.getLatestDialog());
    }

    static TextView text(ListView lv, int row, int id) {
        // getChildAt indexes laid-out child views, so rows are counted from the first visible one.
        return lv.getChildAt(row).findViewById(id);
    }

    @Test
    public void payTaskExShowsTypesAndPaysWithPickedOne() throws Exception {
        // Turning on FJD_NEW_PAY in the package meta-data makes pay show the type selection
        // dialog.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                .applicationInfo.metaData.putBoolean("FJD_NEW_PAY", true);
        login();
        FjdSdk.pay(act, info(), cb);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.ch_layout_new_pay_select_type_list);
        // Child 2 is an animated footer below the first two pay types; tapping it hides it and
        // reveals the extra type with its remaining balance in row 2.
        View foot = lv.getChildAt(2);
        assertEquals(3, lv.getChildCount());
        assertEquals("支付宝", text(lv, 0, R.id.ch_dialog_pay_select_type_name).getText().toString());
        assertEquals("微信", text(lv, 1, R.id.ch_dialog_pay_select_type_name).getText().toString());
        assertNotNull(foot.getAnimation());
        click(foot);
        assertEquals(View.GONE, foot.getVisibility());
        assertEquals("玛雅币", text(lv, 2, R.id.ch_dialog_pay_select_type_name).getText().toString());
        assertEquals("(剩余100个)", text(lv, 2, R.id.ch_dialog_pay_select_type_des).getText().toString());
        // Choosing that type sets pay type 27, shows its selected mark and closes the dialog; the
        // order is not marked paid, so the result is unpaid.
        click(lv.getChildAt(2));
        assertEquals(27, PayManager.payType);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(2, null, lv)
                .findViewById(R.id.ch_dialog_pay_select_type_img).getVisibility());
        assertFalse(d.isShowing());
        waitFor(() -> res.size() == 1);
        assertEquals("支付未完成", res.get(0));

        String before = sdkServer.lastOrderNo();
        FjdSdk.pay(act, info(), cb);
        sdkServer.markPaid(newOrder(before));
        waitFor(() -> ShadowDialog.getLatestDialog() != d);
        lv = ShadowDialog.getLatestDialog().findViewById(R.id.ch_layout_new_pay_select_type_list);
        // This time the order is marked paid; expanding through the footer gives four rows, and
        // choosing the first sets type 2 and reports "ok".
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, lv.getChildCount());
        click(lv.getChildAt(0));
        assertEquals(2, PayManager.payType);
        waitFor(() -> res.size() == 2);
        assertEquals("ok", res.get(1));
    }

    @Test
    public void getOrderIdAsksGameServer() throws IOException {
        List<String> got = new ArrayList<>();
        HttpListener l = new HttpListener() {
            public void onSuccess(String r) { got.add(r); }
            public void onFailure(String e) { got.add("!" + e); }
        };
        HashMap<String, Object> map = HttpUtil.getHashMap();
        map.put("token", "tk");
        // busy starts at 1 and must be 0 once the order id arrives, so the request has to reach
        // the game server.
        gameServer.busy = 1;
        HttpRequest.getOrderId(act, map, l);
        waitFor(() -> got.size() == 1);
        assertTrue(got.get(0).startsWith("P60"));
        assertEquals(0, gameServer.busy);

        // An empty token fails with an empty message, a toast, and a bridge call to
        // isPaySuccess(false).
        map.put("token", "");
        HttpRequest.getOrderId(act, map, l);
        waitFor(() -> got.size() == 2);
        assertEquals("!", got.get(1));
        toast("创建订单失败，请稍后再试");
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg.contains("isPaySuccess(false)"));

        // Pins the getMD5Str output for "a27" to a fixed hex digest.
        assertEquals("07ae153a4f9e087201edbdd5a4c12d5e", HttpUtil.getMD5Str("a27"));

        // A local server that answers any path with the six bytes "<html>", used as an HTTP proxy
        // target for a response that is not an order id.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> { ex.sendResponseHeaders(200, 6); ex.getResponseBody().write("<html>".getBytes()); ex.close(); });
        html.start();
        ProxySelector old = ProxySelector.getDefault();
        // The first round proxies to the HTML server, the second to closed port 1; both must fail,
        // and removing entry 2 lets the next round wait for size 3 again.
        for (InetSocketAddress to : List.of(html.getAddress(), new InetSocketAddress("127.0.0.1", 1))) {
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI u) {
                    return List.of(new Proxy(Proxy.Type.HTTP, to));
                }
                public void connectFailed(URI u, SocketAddress a, IOException e) { }
            });
            try {
                HttpRequest.getOrderId(act, map, l);
                waitFor(() -> got.size() == 3);
            } finally {
                // Restores the default proxy even when a wait fails, so later tests connect
                // directly.
                ProxySelector.setDefault(old);
            }
            assertTrue(got.remove(2).startsWith("!"));
        }
        toast("网络异常,msg:-1");
        // One bridge log comes from the empty token and one from each proxy round, three in all.
        assertEquals(3, ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").size());
        html.stop(0);
    }

    @Test
    public void handleCHPayStatusSetsActivity() {
        // Even with a null argument and zero codes, the call stores the activity in LocalConfig.
        FjdSdk.handleCHPayStatus(act, null, 1, 0);
        assertSame(act, LocalConfig.getActivity());
    }
}
