/*
 * Runs a user-name registration dialog. Both the register button and ticking the agreement box
 * lead to register, which calls LoginApi.accountRegister and, on success, closes the dialog and
 * reports the new account through onLoginSuccess. The back button closes this dialog and opens
 * AccountLoginDialog with the same callback. The agreement and privacy links hide the dialog while
 * a web page shows the configured URL. agreeListener is kept in a field so that attemptRegister
 * can detach and reattach it around a tick made by code.
 */
package com.mellevia.sdk.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellevia.sdk.api.LoginCallBack;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.moduel.init.AgreementDialog;
import com.mellevia.sdk.moduel.web.ProxyWebActivity;
import com.mellevia.sdk.utils.ClickUtils;
import com.mellevia.sdk.utils.ResourceUtils;
import com.mellevia.sdk.widget.LoadingDialog;
import com.mellevia.sdk.widget.ToastUtils;
import com.qq.gdt.action.ActionUtils;

/**
 * 用户名注册
 */

public class RegisterDialog extends BaseLoginDialog {

     public ImageView backButton;
     public EditText accountEdit;
     public EditText pwdEdit;
     public Button registerButton;
     public TextView privacyView;
     public TextView agreementView;
     public CheckBox agreeBox;
     /**
      * Kept so that attemptRegister can detach it while ticking the box by code, then put it back.
      */
     public CompoundButton.OnCheckedChangeListener agreeListener;

    public RegisterDialog(Activity act, LoginCallBack loginCallBack) {
        super(act, loginCallBack, ResourceUtils.getLayoutId(act, "fjd_dialog_regist"));
    }

    @Override
    public void initViews() {
        backButton = (ImageView)findView("ch_dialog_info_goback");
        accountEdit = (EditText)findView("fjd_dialog_regist_account");
        pwdEdit = (EditText)findView("fjd_dialog_regist_pwd");
        registerButton = (Button)findView("ch_dialog_bound_btn_ok");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.canClick()) return;//快速点击判断
                dismiss2();
                AccountLoginDialog dialog = new AccountLoginDialog(activity, callback);
                dialog.showDialog();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.canClick()) return;//快速点击判断
                attemptRegister();
            }
        });

        agreeBox = (CheckBox) findView("ch_dialog_login_cbx");
        // Ticking the box is itself a register trigger: when both trimmed fields are non-empty, it
        // registers with no button press. Unticking does nothing, and empty fields return silently
        // with no toast.
        agreeBox.setOnCheckedChangeListener(agreeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The click guard sits inside the checked branch, so only ticks are
                    // rate-limited.
                    if (!ClickUtils.canClick()) return;//快速点击判断
                    String account = accountEdit.getText().toString().trim();
                    String password = pwdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(account))  return;
                    if (TextUtils.isEmpty(password))  return;
                    register(account, password);
                }
            }
        });

        agreementView = (TextView) findView("fjd_dialog_phonelogin_useragreement");
        agreementView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                if (!ClickUtils.canClick()) return;//快速点击判断

                String userAgreementUrl = LocalConfig.getInstance().getUserAgreementUrl();
                if (!TextUtils.isEmpty(userAgreementUrl)) {
                    // The Runnable given to the web page shows this dialog again; hiding instead
                    // of dismissing keeps the typed account and password.
                    ProxyWebActivity.open(activity, userAgreementUrl, new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                    dialog.hide();
                } else {
                    Toast.makeText(activity, "还未配置用户协议", Toast.LENGTH_SHORT).show();
                }
            }
        });

        privacyView = (TextView) findView("fjd_dialog_phonelogin_private");
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!ClickUtils.canClick()) return;//快速点击判断

                String privacyUrl = LocalConfig.getInstance().getPrivacyUrl();
                if (!TextUtils.isEmpty(privacyUrl)) {
                    ProxyWebActivity.open(activity, privacyUrl, new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                    dialog.hide();
                } else {
                    Toast.makeText(activity, "还未配置隐私政策", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Order: agreement, then account, then password. After the user agrees, the box is ticked with
     * its listener left out, so that only this method, run again, registers.
     */
    public final void attemptRegister() {
        
        if (!agreeBox.isChecked()) {
            AgreementDialog agreementDialog = new AgreementDialog(activity, new Runnable() {
                @Override
                public void run() {
                    // If the listener stayed attached, setChecked(true) would fire it and register
                    // once, and the rerun of attemptRegister below would register a second time.
                    agreeBox.setOnCheckedChangeListener(null);
                    agreeBox.setChecked(true);
                    agreeBox.setOnCheckedChangeListener(agreeListener);
                    attemptRegister();
                }
            });
            agreementDialog.showDialog();
            return;
        }
        
        String account = accountEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(activity, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(activity, "密码");
            return;
        }
       register(account, password);
    }

    /**
     * The loading dialog is dismissed in both outcomes. Failure only shows a toast and leaves this
     * dialog open for another try.
     */
    public final void register(final String account, String password) {
        LoadingDialog.show(activity);
        LoginApi.accountRegister(account, password, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LoadingDialog.dismiss();
                finishRegister();
            }

            public final void finishRegister() {
                //注册成功,触发注册回调
                if ((LocalConfig.getInstance().getSdkConfig().getFlags() & 0x20) == 0x20) {
                    // Depends only on bit 0x20 of the SDK flags, unlike the phone login path,
                    // which also needs a server value of "1".
                    ActionUtils.onRegister("Mobile",true);
                }
                // Closes this dialog before reporting. The account name comes from the argument,
                // while the user id and token are read from localInfo.
                dismiss2();
                onLoginSuccess(account,localInfo.getUserId(), localInfo.getToken());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LoadingDialog.dismiss();
                ToastUtils.show(activity, "进入游戏失败：" + errorMessage);
            }
        });
    }
}
