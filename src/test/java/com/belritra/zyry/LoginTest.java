/*
 * Drives the SDK's login dialogs under Robolectric against local servers: phone-code login,
 * account registration and login, saved accounts, TapTap sign-in, login without UI, and the
 * handoff to the game. Each test opens a dialog through FjdSdk.login or a dialog constructor. It
 * finds views by resource name in whichever dialog is showing, types and clicks, then waits for a
 * toast, a callback value or the next dialog. Network failure is forced by pointing
 * LocalConfig.SERVER_URL_KEY at a closed loopback port. The sdkServer URL is restored in a finally
 * block so later steps and tests can reach it again.
 */
package com.belritra.zyry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellevia.sdk.api.FjdSdk;
import com.mellevia.sdk.api.LoginCallBack;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.local.AccountStore;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.moduel.init.InitRequest;
import com.mellevia.sdk.moduel.login.AccountInfo;
import com.mellevia.sdk.moduel.login.AccountLoginDialog;
import com.mellevia.sdk.moduel.login.LoginApi;
import com.mellevia.sdk.moduel.login.RegisterDialog;
import com.mellevia.sdk.moduel.phone.SmsCooldown;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

public class LoginTest extends TestSupport {

    /** What the SDK reported to the game's LoginCallBack. */
    static class Result implements LoginCallBack {
        /**
         * Stays null until the SDK calls back, so tests poll for non-null to know that a login has
         * finished.
         */
        String value;

        @Override
        public void success(String account, String userId, String token) {
            // Joined with "/" so tests can split on it and compare the account part, or build the
            // expected string from LocalConfig.
            value = account + "/" + userId + "/" + token;
        }

        @Override
        public void failed(String msg) {
            // The prefix keeps failures apart from successes; closing the login dialog, for
            // example, gives "failed:取消登录".
            value = "failed:" + msg;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh activity; the
     * game-handoff test replaces it with MainActivity.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static String newPhone() {
        // nextInt(89999999) returns 0..89999998, so the suffix runs from 10000000 to 99999998 and
        // always has eight digits, giving 11-digit numbers such as 13910000000. Random numbers
        // keep separate runs from reusing the same phone on the server.
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** The showing dialog that holds the view of that name. */
    Dialog dialogWith(String name) {
        // Fails with the view name as the message when no showing dialog contains that view.
        Dialog dialog = InitTest.shownDialogWith(name);
        assertNotNull(name, dialog);
        return dialog;
    }

    View view(String name) {
        // Resolves the id by name at run time through getIdentifier in the activity's package, so
        // SDK layouts can be addressed by their resource names; an unknown name yields id 0.
        return dialogWith(name).findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    /** Phone login dialog with the box ticked, the phone typed and the code sent. */
    void sendCode(String phone, Result result) {
        FjdSdk.login(activity, result, true);
        ((CheckBox) view("ch_dialog_login_cbx")).setChecked(true);
        type("fjd_dialog_login_phone_edit", phone);
        click(view("fjd_dialog_phonelogin_ok"));
        // Sending the code is asynchronous, so this waits until the code dialog, recognised by its
        // countdown text view, appears.
        waitFor(() -> InitTest.shownDialogWith("ch_dialog_pwd_code_text") != null);
    }

    void loginByPhone(String phone, Result result) {
        sendCode(phone, result);
        // Types the code that the server recorded for this phone.
        type("ch_dialog_bound_edit_phone", sdkServer.smsCode(phone));
        click(view("ch_dialog_bound_btn_ok"));
        waitFor(() -> result.value != null);
    }

    @Test
    public void phoneLoginChecksAgreementAndNumberBeforeSendingTheCode() {
        Result result = new Result();
        FjdSdk.login(activity, result, true);
        Dialog login = dialogWith("fjd_dialog_login_phone_edit");
        // With the box unticked, the ok button opens a confirmation whose cancel leaves the box
        // unticked; its ok ticks the box and then the empty number is rejected.
        click(view("fjd_dialog_phonelogin_ok"));
        click(view("ch_dialog_bound_btn_cancel"));
        assertFalse(((CheckBox) view("ch_dialog_login_cbx")).isChecked());
        click(view("fjd_dialog_phonelogin_ok"));
        click(view("ch_dialog_bound_btn_ok"));
        assertTrue(((CheckBox) view("ch_dialog_login_cbx")).isChecked());
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type("fjd_dialog_login_phone_edit", "12345");
        click(view("fjd_dialog_phonelogin_ok"));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // Port 1 on loopback refuses connections, so the send fails with the network toast and the
        // login dialog must stay open.
        String dead = "http://127.0.0.1:1/";
        System.setProperty(LocalConfig.SERVER_URL_KEY, dead);
        try {
            type("fjd_dialog_login_phone_edit", newPhone());
            click(view("fjd_dialog_phonelogin_ok"));
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(login.isShowing());
        } finally {
            System.setProperty(LocalConfig.SERVER_URL_KEY, sdkServer.url());
        }
        // The random phone is still typed, so this retry against the restored server succeeds, and
        // the login dialog closes once the code dialog shows.
        click(view("fjd_dialog_phonelogin_ok"));
        waitFor(() -> InitTest.shownDialogWith("ch_dialog_pwd_code_text") != null);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isShowing());
    }

    @Test
    public void codeDialogCountsDownResendsAndGoesBack() {
        String phone = newPhone();
        Result result = new Result();
        sendCode(phone, result);
        TextView send = (TextView) view("ch_dialog_pwd_code_text");
        // The countdown starts at 60s with the resend control disabled.
        assertEquals("60s", send.getText().toString());
        assertFalse(send.isEnabled());
        String first = sdkServer.smsCode(phone);
        SmsCooldown.clearTimestamp(); // as if the 60 s had passed
        // Running the main looper for one second lets the countdown tick notice the cleared
        // timestamp and switch to the resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送", send.getText().toString());
        click(send);
        // Resending restarts the countdown and gets the server to record a code again.
        waitFor(() -> "60s".contentEquals(send.getText()));
        assertNotNull(sdkServer.smsCode(phone));

        // Submitting with no code is rejected before any request is made.
        click(view("ch_dialog_bound_btn_ok"));
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Going back returns to the login dialog with the phone number kept, and closing that
        // dialog reports a cancel.
        click(view("ch_dialog_info_goback"));
        assertEquals(phone, ((EditText) view("fjd_dialog_login_phone_edit")).getText().toString());
        click(view("fjd_dialog_login_close"));
        assertEquals("failed:取消登录", result.value);
    }

    @Test
    public void rightCodeLogsInReportsRegistrationAndStoresTheAccount() {
        sdkServer.flags = 0x20;
        InitRequest.request();
        String phone = newPhone();
        Result result = new Result();
        sendCode(phone, result);
        Dialog code = dialogWith("ch_dialog_pwd_code_text");
        // Picks a code that cannot match: if the real one is "000000" it types "111111", otherwise
        // "000000".
        type("ch_dialog_bound_edit_phone", "000000".equals(sdkServer.smsCode(phone)) ? "111111" : "000000");
        click(view("ch_dialog_bound_btn_ok"));
        // The check is asynchronous, so this waits on the failure prefix before asserting the full
        // message.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("进入游戏失败："));
        assertEquals("进入游戏失败：验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(code.isShowing());
        type("ch_dialog_bound_edit_phone", sdkServer.smsCode(phone));
        click(view("ch_dialog_bound_btn_ok"));
        waitFor(() -> result.value != null);
        assertFalse(code.isShowing());
        LocalConfig config = LocalConfig.getInstance();
        // The success string must carry the userId and token that LocalConfig now holds, which
        // shows the session was stored.
        assertEquals(phone + "/" + config.getUserId() + "/" + config.getToken(), result.value);
        // A log under the ActionUtils tag that mentions "Mobile" is the registration report this
        // test expects.
        assertTrue(ShadowLog.getLogsForTag("ActionUtils").stream().anyMatch(l -> l.msg.contains("Mobile")));
        // The new phone account is first in the stored list.
        assertEquals(phone, AccountStore.readAccounts(activity).get(0).account);
    }

    static AccountInfo account(String name) {
        AccountInfo info = new AccountInfo();
        info.account = name;
        return info;
    }

    @Test
    public void savedPhoneAccountsPrefillAndCanBePickedOrRemoved() {
        // Two phone numbers and one plain name are saved, then pushed into LocalConfig so the
        // dialog sees them.
        AccountStore.saveAccount(activity, account("13900000001"));
        AccountStore.saveAccount(activity, account("13900000002"));
        AccountStore.saveAccount(activity, account("player_one"));
        LocalConfig.getInstance().setAccounts(AccountStore.readAccounts(activity));
        FjdSdk.login(activity, new Result(), true);
        EditText phone = (EditText) view("fjd_dialog_login_phone_edit");
        // The field is prefilled with the last saved phone, and the popup lists only the two phone
        // entries, not "player_one".
        assertEquals("13900000002", phone.getText().toString());
        click(view("fjd_dialog_login_phone_pull"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.ch_pop_list);
        assertEquals(2, list.getAdapter().getCount());
        // Picking row 1 fills the older number and closes the popup.
        list.performItemClick(null, 1, 1);
        assertEquals("13900000001", phone.getText().toString());
        assertFalse(popup.isShowing());

        click(view("fjd_dialog_login_phone_pull"));
        // Reopening creates a new popup, so the list is looked up again by the previous list's id.
        list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list.getId());
        // Builds row 1 through the adapter and taps its delete control.
        View row = list.getAdapter().getView(1, null, list);
        click(row.findViewById(R.id.ch_pop_item_delete));
        // Deleting the entry that is not in the field keeps the field value and the pull arrow,
        // and leaves one row; the store keeps the other phone plus "player_one".
        assertEquals("13900000002", phone.getText().toString());
        assertEquals(View.VISIBLE, view("fjd_dialog_login_phone_pull").getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, AccountStore.readAccounts(activity).size());

        // Removing the last phone number leaves no phone accounts, so the reopened dialog hides
        // the pull arrow.
        AccountStore.removeAccount(activity, "13900000002");
        LocalConfig.getInstance().setAccounts(AccountStore.readAccounts(activity));
        click(view("fjd_dialog_login_close"));
        FjdSdk.login(activity, new Result(), true);
        assertEquals(View.GONE, view("fjd_dialog_login_phone_pull").getVisibility());
    }

    @Test
    public void registerChecksAgreementAndFieldsThenLogsIn() {
        Result result = new Result();
        FjdSdk.login(activity, result, true);
        // Switches to account login, then to registration.
        click(view("fjd_dialog_phonelogin_swith"));
        click(view("fjd_dialog_account_regist"));
        Dialog register = dialogWith("fjd_dialog_regist_account");
        click(view("ch_dialog_bound_btn_ok"));
        // The first ok opens the agreement dialog; this ok, with the same id, accepts it, and then
        // the empty username is caught.
        click(view("ch_dialog_bound_btn_ok"));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        String name = "player" + newPhone();
        type("fjd_dialog_regist_account", name);
        click(view("ch_dialog_bound_btn_ok"));
        assertEquals("密码", ShadowToast.getTextOfLatestToast());
        CheckBox box = (CheckBox) view("ch_dialog_login_cbx");
        // With both fields filled, unticking and then re-ticking the agreement is enough to start
        // registration without pressing ok.
        box.setChecked(false);
        type("fjd_dialog_regist_pwd", "secret1");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        box.setChecked(true);
        waitFor(() -> result.value != null);
        assertFalse(register.isShowing());
        assertTrue(result.value.startsWith(name + "/" + LocalConfig.getInstance().getUserId() + "/"));

        // Goes back to account login, returns to registration and registers the same name again,
        // which the server refuses.
        new RegisterDialog(activity, result).showDialog();
        click(view("ch_dialog_info_goback"));
        type("fjd_dialog_account_name", name);
        click(view("fjd_dialog_account_regist"));
        type("fjd_dialog_regist_account", name);
        type("fjd_dialog_regist_pwd", "other");
        ((CheckBox) view("ch_dialog_login_cbx")).setChecked(true);
        click(view("ch_dialog_bound_btn_ok"));
        waitFor(() -> "进入游戏失败：用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreeingThenRegisteringSendsOneRegistration() throws Exception {
        Result result = new Result();
        // Opening the register dialog directly lets the agreement accept be the only action that
        // triggers registration.
        new RegisterDialog(activity, result).showDialog();
        String name = "player" + newPhone();
        type("fjd_dialog_regist_account", name);
        type("fjd_dialog_regist_pwd", "secret1");
        click(view("ch_dialog_bound_btn_ok"));
        click(view("ch_dialog_bound_btn_ok")); // 接受 in the agreement dialog
        waitFor(() -> result.value != null);
        Thread.sleep(300); // time for a second request to arrive
        // Runs any main-thread work left pending so that a duplicate callback or toast would show
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one register/account request carrying this name shows that accepting the
        // agreement did not also send a second registration.
        assertEquals(1, sdkServer.requests.stream().filter(r -> r.startsWith("register/account") && r.contains(name)).count());
        assertTrue(result.value.startsWith(name + "/"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountLoginChecksFieldsAndPassword() {
        String name = "player" + newPhone();
        Result result = new Result();
        // Registers through LoginApi without UI; a success body of "1" marks it done, and value is
        // then cleared so the later wait sees only the dialog's result.
        LoginApi.accountRegister(name, "secret1", new HttpCallBack<String>() {
            public void onSuccess(String s) {
                result.value = s;
            }

            public void onFailure(int code, String msg) {
            }
        });
        waitFor(() -> "1".equals(result.value));
        result.value = null;
        new AccountLoginDialog(activity, result).showDialog();
        Dialog login = dialogWith("fjd_dialog_account_name");
        // Empty name, then empty password, are rejected locally before the wrong password is sent
        // to the server.
        click(view("fjd_dialog_account_ok"));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type("fjd_dialog_account_name", name);
        click(view("fjd_dialog_account_ok"));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type("fjd_dialog_account_pwd", "wrong");
        click(view("fjd_dialog_account_ok"));
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type("fjd_dialog_account_pwd", "secret1");
        click(view("fjd_dialog_account_ok"));
        waitFor(() -> result.value != null);
        assertFalse(login.isShowing());
        assertTrue(result.value.startsWith(name + "/"));
        // A successful account login stores that account first.
        assertEquals(name, AccountStore.readAccounts(activity).get(0).account);
        new AccountLoginDialog(activity, result).showDialog();
        // Going back from account login returns to the phone login dialog.
        click(view("ch_dialog_info_goback"));
        dialogWith("fjd_dialog_login_phone_edit");
    }

    @Test
    public void tapTapSignsInOnceThenReusesItsToken() {
        Result first = new Result();
        FjdSdk.login(activity, first, true);
        // The button is visible while the FJD_TapTap_ID meta-data is set; blanking it at the end
        // hides the button.
        assertEquals(View.VISIBLE, view("fjd_dialog_login_taptap").getVisibility());
        click(view("fjd_dialog_login_taptap"));
        waitFor(() -> first.value != null);
        assertTrue(first.value.startsWith("tap_zyrytaptap_"));
        Result second = new Result();
        FjdSdk.login(activity, second, true);
        click(view("fjd_dialog_login_taptap"));
        waitFor(() -> second.value != null);
        // A second TapTap login reports the same account as the first.
        assertEquals(first.value.split("/")[0], second.value.split("/")[0]);

        Result failed = new Result();
        FjdSdk.login(activity, failed, true);
        System.setProperty(LocalConfig.SERVER_URL_KEY, "http://127.0.0.1:1/");
        try {
            click(view("fjd_dialog_login_taptap"));
            waitFor(() -> failed.value != null);
        } finally {
            System.setProperty(LocalConfig.SERVER_URL_KEY, sdkServer.url());
        }
        // A network failure is reported both through the callback and as a toast.
        assertEquals("failed:网络异常", failed.value);
        assertEquals("进入游戏失败：网络异常", ShadowToast.getTextOfLatestToast());

        InitTest.metaData().putString("FJD_TapTap_ID", "");
        FjdSdk.login(activity, new Result(), true);
        assertEquals(View.GONE, view("fjd_dialog_login_taptap").getVisibility());
    }

    @Test
    public void loginWithoutUiUsesTheSavedSession() {
        Result none = new Result();
        // Even without UI, login shows the dialog here because no session has been saved yet; it
        // is closed before the phone login.
        FjdSdk.login(activity, none, false);
        click(view("fjd_dialog_login_close"));
        String phone = newPhone();
        Result first = new Result();
        loginByPhone(phone, first);
        // Calls onApplicationCreate again before the no-UI login, which must then report the same
        // account, userId and token without showing a dialog.
        FjdSdk.onApplicationCreate(RuntimeEnvironment.getApplication());
        Result again = new Result();
        FjdSdk.login(activity, again, false);
        assertEquals(first.value, again.value);
        assertNull(InitTest.shownDialogWith("fjd_dialog_login_phone_edit"));
    }

    @Test
    public void appLoginHandsTheGameServersCuidToTheGame() {
        // Grants InitTest.PERMISSIONS and starts MainActivity; tapping yes on the latest dialog
        // leads on to the login dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(InitTest.PERMISSIONS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pri_alert_dialog_yes));
        waitFor(() -> InitTest.shownDialogWith("fjd_dialog_login_phone_edit") != null);
        // busy starts at 1 and must be 0 at the end, so the login flow has to reach the game
        // server.
        gameServer.busy = 1;
        String phone = newPhone();
        ((CheckBox) view("ch_dialog_login_cbx")).setChecked(true);
        type("fjd_dialog_login_phone_edit", phone);
        click(view("fjd_dialog_phonelogin_ok"));
        waitFor(() -> InitTest.shownDialogWith("ch_dialog_pwd_code_text") != null);
        type("ch_dialog_bound_edit_phone", sdkServer.smsCode(phone));
        click(view("ch_dialog_bound_btn_ok"));
        // Waits for the JavaScript bridge log that calls sendToken with "zy" followed by the
        // stored userId.
        waitFor(() -> ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .anyMatch(l -> l.msg.contains("sendToken(\"zy" + LocalConfig.getInstance().getUserId() + "\")")));
        assertEquals(0, gameServer.busy);
    }
}
