/**
 * Stand-in for the TapTap sign-in SDK (not available here): authorises at once,
 * issuing a fresh random token for the configured client id.
 */
package com.taptap.sdk;

import android.app.Activity;
import android.util.Log;

import java.security.SecureRandom;
import java.util.UUID;

public class TapLoginHelper {
    private static final String TAG = "TapLoginHelper";

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static String clientId;
    private static AccessToken currentToken;
    private static TapLoginResultCallback callback;

    public static void init(Activity activity, String clientId) {
        TapLoginHelper.clientId = clientId;
        Log.i(TAG, "init clientId=" + clientId);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentToken;
    }

    public static void registerLoginCallback(TapLoginResultCallback cb) {
        callback = cb;
    }

    /**
     * The permissions are ignored and no sign-in screen appears; the real SDK shows one where the
     * user approves these scopes.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        final TapLoginResultCallback cb = callback;
        if (clientId == null) {
            Log.w(TAG, "startTapLogin before init");
            if (cb != null) {
                activity.runOnUiThread(() -> cb.onLoginError(new AccountGlobalError("未初始化")));
            }
            return;
        }
        final AccessToken token = new AccessToken();
        token.access_token = clientId + "_" + UUID.randomUUID().toString().replace("-", "");
        token.mac_key = randomHex(16);
        currentToken = token;
        Log.i(TAG, "startTapLogin authorised clientId=" + clientId);
        if (cb != null) {
            activity.runOnUiThread(() -> cb.onLoginSuccess(token));
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
