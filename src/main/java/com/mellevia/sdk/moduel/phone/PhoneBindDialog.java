/*
 * Shows a verification-code dialog for a given phone number and, when type is
 * SendSmsTask.TYPE_LOGIN, logs in with the code the user enters. initViews wires the resend,
 * cancel and submit buttons and starts a 60-second resend countdown from SmsCooldown's shared
 * timestamp. updateCountdown then re-posts itself each second while the dialog is showing. Resend
 * runs a SendSmsTask and restarts the countdown on success; submit calls LoginApi.phoneLogin and
 * closes the dialog once login succeeds. BindState.canSend is set true on cancel and false after
 * login, and callers read it through getState.
 */
package com.mellevia.sdk.moduel.phone;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellevia.sdk.base.BaseDialog;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.moduel.login.LoginApi;
import com.mellevia.sdk.utils.LogUtils;
import com.mellevia.sdk.utils.NetworkUtils;
import com.mellevia.sdk.widget.LoadingDialog;
import com.mellevia.sdk.widget.ToastUtils;
import com.qq.gdt.action.ActionUtils;

/**
 * @category 绑定手机号码对话框
 */
public class PhoneBindDialog extends BaseDialog {
    TextView sendButton;
    EditText codeInput;
    /**
     * Handed out by getState; of its fields, only canSend is written here.
     */
    BindState state = new BindState();
    String phone;
    /**
     * Only SendSmsTask.TYPE_LOGIN triggers a login in loginWithCode. Any other value makes submit
     * do nothing.
     */
    int type;//登录 绑定 参数

    public PhoneBindDialog(Activity activity, String phone, int type) {
        super(activity);
        this.phone = phone;
        this.type = type;
    }

    @Override
    public void initViews() {
        codeInput = (EditText) findView("ch_dialog_bound_edit_phone");

        //设置获取验证码点击事件
        sendButton = (TextView) findView("ch_dialog_pwd_code_text");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode(phone);
            }
        });
        //取消按钮
        findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss2 so that getState reports canSend true after a cancel.
                state.canSend = true;
                dismiss2();
            }
        });

        //提交事件
        findView("ch_dialog_bound_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = codeInput.getText().toString();
                // An empty code is rejected locally, without a network call.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                loginWithCode(code);
            }
        });
        // 初始化倒计时
        SmsCooldown.recordTimestamp();
        updateCountdown();
    }

    /**
     * 更新验证码发送倒计时。
     */
    private void updateCountdown() {
        // Ends the one-second loop once the dialog is gone, so posted callbacks stop after it
        // closes.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // 在UI线程里已定时的方式更新文本，每秒更新一次，持续60秒。
        int elapse = (int) ((System.currentTimeMillis() - SmsCooldown.getTimestamp()) / 1000);
        if (elapse > 59) {
            sendButton.setEnabled(true);
            sendButton.setText("重新发送");
            sendButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            sendButton.setTextColor(Color.parseColor("#a39dce"));
            sendButton.setEnabled(false);
            sendButton.setText((60 - elapse) + "s");
            sendButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCountdown();
                }
            }, 1000);
        }
    }

    private void loginWithCode(String code) {
        // Only the login type sends a request. The loading dialog is shown before the call and
        // dismissed on both success and failure.
        if (type == SendSmsTask.TYPE_LOGIN) {
            //手机登录
            LoadingDialog.show(activity);
            LoginApi.phoneLogin(phone, code, new HttpCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    LoadingDialog.dismiss();
                    onFinish();
                    LogUtils.log("phoneLoginResult" + t);
                    // Registration is reported only when the server returns exactly "1" and bit 0x20
                    // of the SDK flags is set.
                    if (!TextUtils.isEmpty(t) && "1".equals(t) &&
                            (LocalConfig.getInstance().getSdkConfig().getFlags() & 0x20) == 0x20) {
                        ActionUtils.onRegister("Mobile", true);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    LoadingDialog.dismiss();
                    ToastUtils.show(activity, "进入游戏失败：" + msg);
                }

                // After a successful login, clears canSend and closes the dialog.
                private void onFinish() {
                    LoadingDialog.dismiss();
                    state.canSend = false;
                    dismiss2();
                }
            });
        }
    }

    private void requestSmsCode(String phone) {
        // With no network, no task is started and the countdown is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, "请检查您当前的网络");
            return;
        }
        // 异步任务发送验证码
        new SendSmsTask(activity, phone, SendSmsTask.TYPE_LOGIN, new HttpCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                SmsCooldown.recordTimestamp();
                updateCountdown();
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        }).execute();
    }

    @Override
    public String getLayoutName() {
        // The same layout that PhoneCodeDialog passes to its base class.
        return "fjd_dialog_phone_code";
    }

    public BindState getState() {
        return state;
    }

    public class BindState {
        public boolean canSend = true;
        public boolean sending = false;
        public String message = "";
    }

}
