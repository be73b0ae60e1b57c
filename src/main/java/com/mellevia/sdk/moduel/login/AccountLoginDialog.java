/*
 * Login dialog for an account name and password. Back and register switch to the phone login or
 * register dialog and pass the same callback on. The OK button checks both fields and sends them
 * through LoginApi while a loading dialog is shown. On success this dialog closes and
 * onLoginSuccess receives the account together with the user id and token from localInfo. On
 * failure the server's message is shown as a toast and the dialog stays open for another try.
 */
package com.mellevia.sdk.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mellevia.sdk.api.LoginCallBack;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.utils.ClickUtils;
import com.mellevia.sdk.utils.ResourceUtils;
import com.mellevia.sdk.widget.LoadingDialog;
import com.mellevia.sdk.widget.ToastUtils;

/**
 * 账号密码登录
 */
public class AccountLoginDialog extends BaseLoginDialog {

    public EditText accountEdit;
    public EditText pwdEdit;

    public AccountLoginDialog(Activity act, LoginCallBack loginCallBack) {
        super(act, loginCallBack, ResourceUtils.getLayoutId(act, "fjd_dialog_login_account"));
    }

    @Override
    public void initViews() {
        accountEdit = (EditText) findView("fjd_dialog_account_name");
        pwdEdit = (EditText) findView("fjd_dialog_account_pwd");
        // Back returns to the phone login dialog with the same callback.
        findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.canClick()) return;//快速点击判断
                dismiss2();
                new PhoneLoginDialog(activity, callback).showDialog();
            }
        });
        findView("fjd_dialog_account_regist").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.canClick()) return;//快速点击判断
                dismiss2();
                new RegisterDialog(activity, callback).showDialog();
            }
        });
        findView("fjd_dialog_account_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.canClick()) return;//快速点击判断
                attemptLogin();
            }
        });
    }

    public final void attemptLogin() {
        final String account = accountEdit.getText().toString().trim();
        // The password is trimmed too, so leading and trailing spaces are not sent.
        String password = pwdEdit.getText().toString().trim();
        // The checks run in order, so an empty name is reported before an empty password.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(activity, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(activity, "请输入密码");
            return;
        }
        LoadingDialog.show(activity);
        LoginApi.accountLogin(account, password, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LoadingDialog.dismiss();
                dismiss2();
                // The answer string is not read here; the user id and token come from localInfo.
                onLoginSuccess(account, localInfo.getUserId(), localInfo.getToken());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The loading dialog closes on both paths, so a failed attempt can be retried from
                // this dialog, which stays open.
                LoadingDialog.dismiss();
                ToastUtils.show(activity, errorMessage);
            }
        });
    }
}
