/*
 * Robolectric tests that drive the SDK's session flows through MainActivity and the FjdSdk entry
 * points: back-key exit, account switch, log-off, entering the game, level updates, the float
 * view, app id and key, and lifecycle forwarding. Most tests launch the activity and log in by SMS
 * first. They then check the shared LocalConfig singleton, the dialogs Robolectric recorded and
 * the lines ShadowLog captured. Answers come asynchronously, so every check waits through waitFor.
 */
package com.belritra.zyry;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mellevia.sdk.api.*;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.local.LocalStore;
import com.mellevia.sdk.moduel.floatview.FloatViewManager;
import com.mellevia.sdk.moduel.game.RoleInfo;
import com.mellevia.sdk.moduel.init.InitRequest;
import com.mellevia.sdk.moduel.login.LoginApi;
import com.mellevia.sdk.moduel.phone.SmsApi;
import com.mellevia.sdk.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

public class SessionTest extends TestSupport {
    static final String PHONE = "13900000006";

    /**
     * One callback for all four SDK callback types, and every method writes r, so a non-null r
     * means some answer came. Plain successes store "ok" (onSuccess drops its value),
     * success(String) keeps the server's answer, failed and onFailure keep the message, and faild
     * stores "faild".
     */
    static class Cb implements HttpCallBack<String>, LogOffCallBack, EnterGameCallBack, UpdateRoleCallBack {
        String r;
        public void onSuccess(String s) { r = "ok"; }
        public void onFailure(int c, String m) { r = m; }
        public void success(String s) { r = s; }
        public void faild() { r = "faild"; }
        public void success() { r = "ok"; }
        public void failed(String m) { r = m; }
    }

    static LocalConfig cfg() {
        return LocalConfig.getInstance();
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Requests a type 1 SMS code, reads the code the server issued and logs in with it. phoneLogin
     * answers later, so this waits until LocalConfig holds a token and returns that token,
     * ignoring the callback.
     */
    static String login() {
        assertTrue(SmsApi.sendSms(PHONE, 1).isSuccess());
        LoginApi.phoneLogin(PHONE, sdkServer.smsCode(PHONE), new Cb());
        waitFor(() -> cfg().getToken() != null);
        return cfg().getToken();
    }

    /**
     * True only if some captured line under the tag has exactly this text; a longer line that
     * contains it does not count.
     */
    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    static Cb answered(Cb cb) {
        waitFor(() -> cb.r != null);
        return cb;
    }

    @Test
    public void backKeyLogsOutClearsSessionAndExitsOnSuccessAndFailure() {
        // Pass 0 logs out against the running server. Pass 1 first points the server URL at an
        // address nobody answers, so the logout request fails, and the exit must still happen.
        for (int i = 0; i < 2; i++) {
            MainActivity a = launch();
            assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP)));
            login();
            if (i == 1) System.setProperty(LocalConfig.SERVER_URL_KEY, "http://127.0.0.1:1/");
            SecurityManager old = System.getSecurityManager();
            // System.exit would stop the test JVM, so this manager turns it into a
            // SecurityException that carries the status. checkPermission allows everything else,
            // including putting the old manager back in finally.
            System.setSecurityManager(new SecurityManager() {
                public void checkPermission(Permission p) {}
                public void checkExit(int status) { throw new SecurityException("exit " + status); }
            });
            try {
                assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
                // Keeps running the looper until the exit throws out of it. If exit never comes,
                // waitFor fails at its limit and the test fails with it.
                waitFor(() -> false);
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            } finally {
                System.setSecurityManager(old);
                System.setProperty(LocalConfig.SERVER_URL_KEY, sdkServer.url());
            }
            assertTrue(a.isFinishing());
            assertNull(cfg().getUserId());
            assertNull(cfg().getToken());
            assertTrue(logged("AppLog", "onEventV3 exit {\"account\":\"" + PHONE + "\"}"));
        }
    }

    @Test
    public void switchAccountLogsOutReloadsAndLogsInAgainOnlyWithListener() {
        MainActivity a = launch();
        sdkServer.flags = 0x10;
        for (int i = 0; i < 2; i++) {
            String token = login();
            int shown = ShadowDialog.getShownDialogs().size();
            FjdSdk.switchAccount(a);
            assertFalse(cfg().loggedIn);
            assertNull(cfg().getUserId());
            assertNull(cfg().getToken());
            assertTrue(LoadingDialog.dialog.isShowing());
            waitFor(() -> LoadingDialog.dialog == null);
            assertNotNull(cfg().getAccounts());
            assertEquals(1001, cfg().getAppId());
            assertNotNull(cfg().deviceNo);
            assertEquals(0, cfg().getSdkConfig().getFlags());
            assertFalse(LocalStore.prefs(a).contains("channel"));
            // Asks the server about the old token. The logout may reach the server after
            // switchAccount returns, so the request is repeated until the answer carries code 2.
            HttpRequest r = new HttpRequest();
            r.setUrl("role/enter");
            r.putString("token", token);
            waitFor(() -> HttpClient.requestSync(r).code == 2);
            // Pass 0 adds two shown dialogs, the loading one and the login one, giving shown + 2.
            // Pass 1 adds only the loading one, giving shown + 1.
            assertEquals(shown + 2 - i, ShadowDialog.getShownDialogs().size());
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(i == 0, d.isShowing() && d.findViewById(R.id.fjd_dialog_login_phone_edit) != null);
            FjdSdk.setSwichAccountListener(null);
        }
    }

    @Test
    public void logOffAnswersSuccessWithServerAnswerThenFailure() {
        MainActivity a = launch();
        login();
        assertEquals("{\"account\":\"" + PHONE + "\"}", answered(logOff(a)).r);
        // With the account already logged off, a call with a null callback must not throw, and the
        // next call answers faild.
        FjdSdk.logOff(a, null);
        assertEquals("faild", answered(logOff(a)).r);
        // Keeps idling the main looper for 300 ms after the last answer, so work posted by these
        // calls runs before the test ends.
        long t = System.nanoTime();
        waitFor(() -> System.nanoTime() - t > 300_000_000L);
    }

    static Cb logOff(MainActivity a) {
        Cb cb = new Cb();
        FjdSdk.logOff(a, cb);
        return cb;
    }

    @Test
    public void enterGameKeepsRoleInfoAndReportsIt() {
        MainActivity a = launch();
        login();
        RoleInfo old = new RoleInfo();
        cfg().setRoleInfo(old);
        Cb cb = new Cb();
        FjdSdk.enterGame(a, "s1", "一服", "r1", "剑客", 30, cb);
        assertSame(old, cfg().getRoleInfo());
        // The level 30 is stored as text, so the fields join into exactly this string.
        assertEquals("s1一服r1剑客30", old.serverID + old.serverName + old.roleId + old.roleName + old.roleLevel);
        assertEquals("ok", answered(cb).r);
    }

    @Test
    public void updateLevelStoresRoleReportsAndLogsOnlyWithFlag() {
        launch();
        login();
        // Flags 0 runs first: logged() searches every captured line, so the check that the event
        // is absent must come before the pass that logs it.
        for (int f : new int[] {0, 0x10}) {
            sdkServer.flags = f;
            InitRequest.request();
            RoleInfo info = new RoleInfo();
            info.roleLevel = "31";
            Cb cb = new Cb();
            FjdSdk.updateLevel(info, cb);
            assertSame(info, cfg().getRoleInfo());
            assertEquals(f > 0, logged("AppLog", "onEventV3 update_level {\"level\":31}"));
            assertEquals("ok", answered(cb).r);
        }
    }

    @Test
    public void orientationChangedSetsActivityAndMovesOnlyAShownFloatView() {
        MainActivity a = launch(), b = launch();
        View v = new View(a);
        FloatViewManager.floatView = v;
        FjdSdk.orientationChanged(b);
        assertSame(b, LocalConfig.getActivity());
        assertNull(v.getParent());
        ((ViewGroup) a.getWindow().getDecorView()).addView(v);
        FjdSdk.orientationChanged(b);
        // Cleared before the assertion, so the static view cannot leak into later tests even if
        // the check fails.
        FloatViewManager.floatView = null;
        assertSame(b.getWindow().getDecorView(), v.getParent());
    }

    @Test
    public void appIdAndKeyComeFromManifestAfterInit() {
        MainActivity a = launch();
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        boolean[] done = {false};
        FjdSdk.init(a, false, FjdSdk.PORTRAIT, () -> done[0] = true);
        waitFor(() -> done[0]);
        assertEquals(1001, FjdSdk.getAppId());
        assertEquals("zyry1001key", FjdSdk.getAppKey());
    }

    @Test
    public void lifecycleReachesSdk() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.pause().stop().restart().newIntent(new Intent());
        c.get().onActivityResult(1, 0, null);
        c.pause().stop().destroy();
        // Each forwarded callback must leave an "onActivity" line with its name under the FjdSdk
        // tag. The name is also the assertion message, so a failure says which callback is
        // missing.
        for (String m : "Start Stop Restart Result Destroy".split(" ")) {
            assertTrue(m, logged("FjdSdk", "onActivity" + m));
        }
        assertTrue(logged("FjdSdk", "onNewIntent"));
    }
}
