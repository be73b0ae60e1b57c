/*
 * A login dialog base that turns a layout resource id into the layout name BaseDialog asks for
 * and, on success, records the account locally before telling the caller's LoginCallBack.
 * Subclasses call onLoginSuccess or notifyFailure; both skip the callback when it is null.
 */
package com.mellevia.sdk.moduel.login;

import android.app.Activity;

import com.mellevia.sdk.api.LoginCallBack;
import com.mellevia.sdk.base.BaseDialog;
import com.mellevia.sdk.local.AccountStore;
import com.mellevia.sdk.local.LocalConfig;

/**
 * A login dialog on a layout given by id. Its outcome goes to the caller's LoginCallBack.
 */
public abstract class BaseLoginDialog extends BaseDialog {

    public LoginCallBack callback;
    /**
     * Taken once, when the dialog is made, from the shared LocalConfig instance.
     */
    public LocalConfig localInfo = LocalConfig.getInstance();
    public int layoutId;

    public BaseLoginDialog(Activity activity, LoginCallBack callback, int layoutId) {
        super(activity);
        this.callback = callback;
        this.layoutId = layoutId;
    }

    @Override
    public String getLayoutName() {
        // getResourceEntryName throws Resources.NotFoundException when layoutId names no resource.
        return activity.getResources().getResourceEntryName(layoutId);
    }

    /**
     * Stores the account, so the next login dialog and the next start find it, then reports it.
     */
    public void onLoginSuccess(String account, String userId, String token) {
        AccountInfo info = new AccountInfo();
        info.account = account;
        info.userId = userId;
        info.token = token;
        AccountStore.saveAccount(activity, info);
        // Read back after saving so that LocalConfig's list holds the new entry together with the
        // earlier ones.
        localInfo.setAccounts(AccountStore.readAccounts(activity));
        localInfo.setAccountInfo(info);
        localInfo.setLoggedIn(true);
        if (callback != null) {
            callback.success(account, userId, token);
        }
    }

    public void notifyFailure(String msg) {
        if (callback != null) {
            callback.failed(msg);
        }
    }
}
