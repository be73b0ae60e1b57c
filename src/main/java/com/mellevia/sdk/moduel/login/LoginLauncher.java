/*
 * Chooses between a silent login from the saved AccountInfo and showing PhoneLoginDialog.
 */
package com.mellevia.sdk.moduel.login;

import android.app.Activity;
import android.text.TextUtils;

import com.mellevia.sdk.api.LoginCallBack;
import com.mellevia.sdk.local.LocalConfig;

public class LoginLauncher {

    /**
     * Without UI, a saved session logs in at once; otherwise the phone login dialog shows.
     */
    public static void login(Activity activity, LoginCallBack callBack, boolean loginWithUI) {
        LocalConfig config = LocalConfig.getInstance();
        AccountInfo info = config.getAccountInfo();
        // All three conditions are needed. Asking for UI, having no saved info or having an empty
        // token each falls through to the dialog.
        if (!loginWithUI && info != null && !TextUtils.isEmpty(info.token)) {
            config.setAccount(info.account);
            config.setUserId(info.userId);
            config.setToken(info.token);
            config.setLoggedIn(true);
            // Called synchronously, before login returns. callBack is not null-checked on this
            // path.
            callBack.success(info.account, info.userId, info.token);
            return;
        }
        new PhoneLoginDialog(activity, callBack).showDialog();
    }
}
