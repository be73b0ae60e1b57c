/*
 * Robolectric checks of the SDK's start-up path: MainActivity's consent dialog, FjdSdk.init with
 * and without its agreement dialog, the detour through CWRequestPermisionActivity, and SdkInitTask
 * loading channel, accounts, meta-data, device number and server settings. Each test drives real
 * activities and dialogs, then checks LocalStore, LocalConfig, toasts, logs and started intents.
 * waitFor is used wherever a result arrives asynchronously.
 */
package com.belritra.zyry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellevia.sdk.api.FjdSdk;
import com.mellevia.sdk.local.AccountStore;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.local.LocalStore;
import com.mellevia.sdk.moduel.init.InitRequest;
import com.mellevia.sdk.moduel.init.SdkInitTask;
import com.mellevia.sdk.moduel.login.AccountInfo;
import com.mellevia.sdk.moduel.web.CWRequestPermisionActivity;
import com.mellevia.sdk.moduel.web.ProxyWebActivity;
import com.mellevia.sdk.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends TestSupport {

    /**
     * The two permissions that CWRequestPermisionActivity asks for. Granting them up front keeps
     * init from detouring through it.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Finds the newest still-showing dialog that contains a view with the given id name, or
     * returns null.
     */
    static Dialog shownDialogWith(String viewName) {
        // Walks from the end of the shown list, so a later dialog wins over an older one with the
        // same view.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            // Resolved in the app package; an unknown name gives id 0.
            int id = dialog.getContext().getResources().getIdentifier(viewName, "id", "com.belritra.zyry");
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void consentLinksOpenTheirPagesAndAgreeLeadsToLogin() {
        // Granted first so that init goes straight on after consent instead of starting the
        // permission activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) consent.findViewById(R.id.pri_alert_dialog_message)).getText();
        assertTrue(text.toString().startsWith("欢迎您进入《荣耀之剑》"));
        // links[0] is the service agreement, and links[1] opens the privacy page checked below.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[1].onClick(consent.findViewById(R.id.pri_alert_dialog_message));
        Dialog web = ShadowDialog.getLatestDialog();
        // The privacy page opens in a dialog with a WebView, not in ProxyWebActivity.
        assertEquals("https://www.terms-host.example/docs/ysxy.html", shadowOf((WebView) web.findViewById(R.id.priv_web)).getLastLoadedUrl());
        click(web.findViewById(R.id.sure));
        assertFalse(web.isShowing());

        // Agreeing stores the consent and lets init run on to the phone login dialog. The app id
        // and agreement URL checked after it are set during that init.
        click(consent.findViewById(R.id.pri_alert_dialog_yes));
        assertTrue(LocalStore.isAgreed(activity));
        waitFor(() -> shownDialogWith("fjd_dialog_login_phone_edit") != null);
        assertEquals(1001, FjdSdk.getAppId());
        assertEquals(sdkServer.url() + "page/user.html", LocalConfig.getInstance().getUserAgreementUrl());
    }

    @Test
    public void refusingConsentClosesTheGame() {
        // No permissions are granted here; the refusal must end the game before any permission
        // activity starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pri_alert_dialog_pri));
        assertTrue(activity.isFinishing());
        assertFalse(LocalStore.isAgreed(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A bare activity, so every dialog seen comes from the SDK itself.
     */
    static Activity plainActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The app's meta-data as the package manager hands it out. */
    static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // Returns the live bundle, so removing a key here changes what later getApplicationInfo
        // calls return.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void silentInitRecordsAgreementAndDeviceIdAndGoesOnWithoutNetwork() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity activity = plainActivity();
        // With no active network, init must toast at once instead of waiting on a request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        boolean[] done = {false};
        // The silent form: the agreement is recorded at once, without a dialog, as the next
        // asserts show.
        FjdSdk.init(activity, false, FjdSdk.PORTRAIT, () -> done[0] = true);
        assertEquals("请检查当前的网络", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalStore.isAgreed(activity));
        // The stored device id is expected to be the text "empty" in this environment.
        assertEquals("empty", LocalStore.getDeviceId(activity));
        // The AppLog line shows that init logs from meta-data when it is present. The permission
        // test below expects no AppLog lines once meta-data is removed.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.contains("appId=200601")));
        waitFor(() -> done[0]);
        // done alone does not guarantee the privacy URL, so it needs its own wait.
        waitFor(() -> LocalConfig.getInstance().getPrivacyUrl() != null);
        assertFalse(LocalStore.needRequestPermission(activity));
    }

    @Test
    public void withoutPermissionsOrMetaDataInitWaitsForThePermissionAnswer() {
        // Removes all meta-data; no permissions are granted in this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.belritra.zyry").applicationInfo.metaData = null;
        Activity activity = plainActivity();
        boolean[] done = {false};
        FjdSdk.init(activity, false, FjdSdk.LANDSCAPE, () -> done[0] = true);
        // Init's first visible step is starting the permission activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CWRequestPermisionActivity.class.getName(), next.getComponent().getClassName());
        CWRequestPermisionActivity permission = Robolectric.buildActivity(CWRequestPermisionActivity.class, next).setup().get();
        assertNotNull(shadowOf(permission).getLastRequestedPermission());
        // A condition that is already true. done must still be false, since no permission answer
        // has come.
        waitFor(() -> true);
        assertFalse(done[0]);
        // -1 is PackageManager.PERMISSION_DENIED for both permissions, and init still completes.
        permission.onRequestPermissionsResult(CWRequestPermisionActivity.REQUEST_CODE, PERMISSIONS, new int[]{-1, -1});
        assertTrue(permission.isFinishing());
        waitFor(() -> done[0]);
        // The orientation passed to init survives the permission detour.
        assertEquals(FjdSdk.LANDSCAPE, LocalConfig.screenType);
        // With no meta-data, nothing is logged under AppLog.
        assertTrue(ShadowLog.getLogsForTag("AppLog").isEmpty());
    }

    @Test
    public void initTaskReadsChannelAccountsMetaDataDeviceNoAndSettingsEvenWhenFinishing() {
        Activity activity = plainActivity();
        AccountInfo saved = new AccountInfo();
        // A saved account that init must load into LocalConfig.
        saved.account = "13800000001";
        AccountStore.saveAccount(activity, saved);
        // Storage type 0, read back as LocalConfig.deviceNo below.
        DeviceUtils.writeDeviceNo(activity, "no-1", 0);
        // Without FJD_AppID, the app id falls back to 0 and a loadDataFromResource line is logged.
        metaData().remove("FJD_AppID");
        // Server-side settings that must reach LocalConfig through the init reply.
        sdkServer.flags = 0x30;
        sdkServer.realNameRequired = true;
        // Finishing the activity first shows that the task completes even when the activity is
        // going away.
        activity.finish();
        boolean[] done = {false};
        SdkInitTask.start(activity, FjdSdk.PORTRAIT, () -> done[0] = true);
        waitFor(() -> done[0]);
        // The channel is stored under the key channel in the SDK preferences.
        assertEquals("8", LocalStore.prefs(activity).getString("channel", null));
        assertEquals("13800000001", LocalConfig.getInstance().getAccounts().get(0).account);
        assertEquals(0, FjdSdk.getAppId());
        assertTrue(ShadowLog.getLogsForTag("FjdSdk").stream().anyMatch(l -> l.msg.contains("loadDataFromResource")));
        assertEquals("no-1", LocalConfig.getInstance().deviceNo);
        assertEquals(0x30, LocalConfig.getInstance().getSdkConfig().getFlags());
        assertTrue(LocalConfig.getInstance().isRealNameRequired());
    }

    @Test
    public void agreementDialogLinksOpenPagesAndAcceptRunsInit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity activity = plainActivity();
        boolean[] done = {false};
        // The three-argument form shows the agreement dialog before init runs.
        FjdSdk.init(activity, FjdSdk.PORTRAIT, () -> done[0] = true);
        waitFor(() -> shownDialogWith("fjd_dialog_agreenment_content") != null);
        Dialog dialog = shownDialogWith("fjd_dialog_agreenment_content");
        TextView content = dialog.findViewById(R.id.fjd_dialog_agreenment_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // links[2] opens the collection page through ProxyWebActivity and hides the dialog
        // meanwhile.
        links[2].onClick(content);
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(sdkServer.url() + "page/collect.html", page.getStringExtra("url"));
        // Finishing the page runs its onClose, and the agreement dialog shows again.
        Robolectric.buildActivity(ProxyWebActivity.class, page).setup().get().finish();
        assertTrue(dialog.isShowing());
        // Opening pages does not count as agreement; init waits for OK.
        assertFalse(done[0]);
        click(dialog.findViewById(R.id.ch_dialog_bound_btn_ok));
        assertTrue(LocalStore.isAgreed(activity));
        waitFor(() -> done[0]);
    }

    @Test
    public void agreementDialogShowsAfterAFailedFetchAndUnsetLinksOnlyToast() {
        // A loopback address on port 1, expected to refuse connections, so the settings fetch
        // fails.
        InitRequest.serverUrl = "http://127.0.0.1:1/";
        try {
            Activity activity = plainActivity();
            FjdSdk.init(activity, FjdSdk.PORTRAIT, null);
            waitFor(() -> shownDialogWith("fjd_dialog_agreenment_content") != null);
            Dialog dialog = shownDialogWith("fjd_dialog_agreenment_content");
            TextView content = dialog.findViewById(R.id.fjd_dialog_agreenment_content);
            Spanned text = (Spanned) content.getText();
            // With no URL configured, a link only toasts and starts nothing.
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
            assertEquals("还未配置用户协议", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            click(dialog.findViewById(R.id.ch_dialog_bound_btn_cancel));
            assertFalse(LocalStore.isAgreed(activity));
        } finally {
            // Reset in finally so that later tests do not inherit the failing address.
            InitRequest.serverUrl = null;
        }
    }
}
