/*
 * Drives a phone-number login dialog. initViews fills the number field from locally stored
 * accounts whose account string passes PhoneUtils.isPhoneNumber, or from a preset number, and the
 * pull button opens a popup list of those accounts. A login tap checks agreement consent and the
 * number's format, then sends a login SMS and, on success, closes this dialog and hands off to
 * PhoneCodeDialog. A TapTap button, shown only when the app manifest carries a TapTap id, gets an
 * access token and exchanges it through LoginApi before reporting success with onLoginSuccess. The
 * accounts list and selectedPwd are shared between initViews and the popup callbacks.
 */
package com.mellevia.sdk.moduel.login;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mellevia.sdk.api.LoginCallBack;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.moduel.init.AgreementDialog;
import com.mellevia.sdk.moduel.phone.PhoneCodeDialog;
import com.mellevia.sdk.moduel.phone.SendSmsTask;
import com.mellevia.sdk.moduel.web.ProxyWebActivity;
import com.mellevia.sdk.utils.ClickUtils;
import com.mellevia.sdk.utils.LogUtils;
import com.mellevia.sdk.utils.NetworkUtils;
import com.mellevia.sdk.utils.PhoneUtils;
import com.mellevia.sdk.utils.ResourceUtils;
import com.mellevia.sdk.widget.LoadingDialog;
import com.mellevia.sdk.widget.ToastUtils;
import com.qq.gdt.action.ActionUtils;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号码登录弹窗
 */
public class PhoneLoginDialog extends BaseLoginDialog implements View.OnClickListener {

     public EditText phoneEdit;//手机号码输入框
     public ImageView pullButton;//展开账号列表设备账号的按钮
     public PopupWindow popupWindow;
    public ListView accountList;
    public AccountListAdapter accountAdapter;
     public View anchorView;
    public Button loginButton;//登录按钮
     public ImageView closeButton;//关闭页面的按钮
     public CheckBox agreeBox;//同意协议按钮
     public TextView switchView;//切换账号登录的按钮
     public TextView userAgreementView;
     public TextView privacyView;
     /**
      * Read from the FJD_TapTap_ID manifest meta-data in initViews. It is empty when the key is
      * absent and stays null if the lookup throws. Either value hides the TapTap button.
      */
     public String taptapId;
     public LinearLayout taptapButton;//TapTap登录

    public static final String PWD_PLACEHOLDER = "###pwd###";

    /**
     * Static, so it outlives a single dialog instance; dismiss2 resets it to null.
     */
    public static AccountSelectListener accountSelectListener;
    /**
     * After initViews this holds only stored accounts that pass PhoneUtils.isPhoneNumber. The
     * popup's item click handler indexes this list by list position.
     */
    public List<AccountInfo> accounts;
    /**
     * Password of the account last placed in the number field, either by initViews or by a popup
     * pick or refill.
     */
    public String selectedPwd;
    public boolean flag = false;
    /**
     * Set only by the three-argument constructor; when non-empty it is written over whatever
     * initViews put in the number field from stored accounts.
     */
    public String presetPhone;

    public PhoneLoginDialog(Activity act, LoginCallBack loginCallBack) {
        super(act, loginCallBack, ResourceUtils.getLayoutId(act, "fjd_dialog_login_phone"));
    }

    public PhoneLoginDialog(Activity act, String phone, LoginCallBack loginCallBack) {
        super(act, loginCallBack, ResourceUtils.getLayoutId(act, "fjd_dialog_login_phone"));
        this.presetPhone = phone;
    }

    @Override
    public void initViews() {
        //读取TapTap配置
        try {
            // Meta-data comes from this app's own manifest entry. If getApplicationInfo throws, or
            // metaData is null so containsKey throws, the catch leaves taptapId null and the
            // button is hidden below.
            Bundle b = activity.getApplication().getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            taptapId = b.containsKey("FJD_TapTap_ID") ? b.getString("FJD_TapTap_ID", "") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        anchorView = findView("ch_dialog_login_anchor");
        phoneEdit = (EditText) findView("fjd_dialog_login_phone_edit");
        pullButton = (ImageView) findView("fjd_dialog_login_phone_pull");
        loginButton = (Button) findView("fjd_dialog_phonelogin_ok");
        closeButton = (ImageView) findView("fjd_dialog_login_close");
        closeButton.setOnClickListener(this);
        switchView = (TextView) findView("fjd_dialog_phonelogin_swith");
        switchView.setOnClickListener(this);
        agreeBox = (CheckBox) findView("ch_dialog_login_cbx");

        userAgreementView = (TextView) findView("fjd_dialog_phonelogin_useragreement");
        userAgreementView.setOnClickListener(this);
        privacyView = (TextView) findView("fjd_dialog_phonelogin_private");
        privacyView.setOnClickListener(this);

        pullButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        taptapButton = (LinearLayout) findView("fjd_dialog_login_taptap");
        taptapButton.setOnClickListener(this);

        if (TextUtils.isEmpty(taptapId)) {
            taptapButton.setVisibility(View.GONE);
        }

        accounts = localInfo.getAccounts();

        //筛出手机号码列表
        if (accounts != null && accounts.size() > 0) {
            // Filtering runs only when stored accounts exist, and the result replaces the field,
            // so every later use sees phone-number accounts only. For example, stored entries of a
            // user name and one valid number leave a one-element list.
            List<AccountInfo> phoneAccounts = new ArrayList<>();
            for (AccountInfo ai : accounts) {
                if (PhoneUtils.isPhoneNumber(ai.account)) {
                    phoneAccounts.add(ai);
                }
            }
            this.accounts = phoneAccounts;
        }

        // An empty filtered list removes the pull button entirely; otherwise the first account
        // fills both the number field and selectedPwd.
        if (accounts == null || accounts.size() == 0) {
            pullButton.setVisibility(View.GONE);
        }else{
            phoneEdit.setText(accounts.get(0).account);
            selectedPwd=accounts.get(0).password;
            pullButton.setVisibility(View.VISIBLE);
        }

        // Runs last so that a preset number wins over the first stored account.
        if (!TextUtils.isEmpty(presetPhone)) {
            phoneEdit.setText(presetPhone);
        }
    }

    /**
     * Drops focus from a filled number field and requests focus for an empty one.
     */
    public final void focusPhoneInput() {
        String curPhone = phoneEdit.getText().toString();
        if (!curPhone.isEmpty()) {
            phoneEdit.clearFocus();
        } else {
            phoneEdit.requestFocus();
        }
    }

    public final void onPullClick() {
        showAccountPopup();
    }


    /**
     * Builds a new popup and adapter on every call. The popup width is taken from
     * anchorView.getWidth(), so the anchor must already be laid out, because an unmeasured view
     * reports a width of 0.
     */
    public final void showAccountPopup() {
        pullButton.setImageResource(ResourceUtils.getDrawableId(activity, "cw_dialog_autologin_pack"));
        View contentView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "cw_dialog_login_pop_list"), null);
        accountList = contentView.findViewById(ResourceUtils.getId(activity, "ch_pop_list"));
        accountAdapter = new AccountListAdapter(activity, accounts, new AccountListAdapter.AccountActionListener() {
            @Override
            public void onAccountAction(String account, boolean isRemove) {
                String currentAccount = phoneEdit.getText().toString();

                if (!TextUtils.isEmpty(currentAccount) && currentAccount.equals(account)) {
                    phoneEdit.setText("");
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Once the last account is removed the pull button is made invisible rather than
                // gone, so the layout keeps its space.
                if (accounts == null || accounts.size() == 0) {
                    pullButton.setVisibility(ImageView.INVISIBLE);
                } else {
                    String remainAccount = accounts.get(0).account;

                    selectedPwd=accounts.get(0).password;

                    phoneEdit.setText(remainAccount);
                }
            }
        });
        String phone = phoneEdit.getText().toString().trim();
        accountAdapter.setCurrentAccount(phone);
        accountList.setAdapter(accountAdapter);

        popupWindow = new PopupWindow(contentView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes touch and key input while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // Fully transparent, so the popup has a background drawable but shows no fill of its own.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));

        pullButton.setImageResource(ResourceUtils.getDrawableId(activity, "cw_dialog_autologin_pack"));
        popupWindow.showAsDropDown(anchorView);
        popupWindow.update();

        // Restores the expand icon on every dismiss, whether it comes from a row pick, an account
        // action or any other close.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullButton.setImageResource(ResourceUtils.getDrawableId(activity, "cw_dialog_autologin_expand"));
            }
        });


        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies both the number and its stored password for the chosen position, then
                // closes the popup, which triggers the icon reset above.
                String account = accounts.get(position).account;
                phoneEdit.setText(account);
                selectedPwd=accounts.get(position).password;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view identity. The pull and close branches skip the ClickUtils.canClick
        // guard that the other branches use.
        if (view == pullButton) {
            onPullClick();
        } else if (view == closeButton) {
            // Closing reports a cancel through the failure callback before the dialog goes away.
            notifyFailure("取消登录");
            dismiss2();
        } else if (view == switchView) {
            if (!ClickUtils.canClick()) return;//快速点击判断
            // This dialog is dismissed before the account-login dialog is built. The same callback
            // is handed on, so the caller still gets the result.
            dismiss2();
            AccountLoginDialog dialog = new AccountLoginDialog(activity, callback);
            dialog.showDialog();
        } else if (view == loginButton) {
            if (!ClickUtils.canClick()) return;//快速点击判断
            attemptLogin();
        } else if (view == userAgreementView) {

            if (!ClickUtils.canClick()) return;//快速点击判断

            String userAgreementUrl = LocalConfig.getInstance().getUserAgreementUrl();
            if (!TextUtils.isEmpty(userAgreementUrl)) {
                // The web page receives a Runnable that shows this dialog again. The dialog is
                // hidden rather than dismissed, so its views and state remain while the page is
                // open.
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
        } else if (view == privacyView) {

            if (!ClickUtils.canClick()) return;//快速点击判断

            String privacyUrl = LocalConfig.getInstance().getPrivacyUrl();
            if (!TextUtils.isEmpty(privacyUrl)) {
                // Same hide-and-reshow pattern as the user agreement link, using the privacy URL.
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
        } else if (view == taptapButton) {
            if (!ClickUtils.canClick()) return;//快速点击判断
            loginWithTapTap(taptapId);
        }
    }

    /**
     * Without consent, this opens AgreementDialog and returns. The Runnable given to it ticks the
     * box and runs this method again, which then passes the check. An empty number and an invalid
     * one each get their own toast, and only a valid number reaches requestSmsCode.
     */
    public final void attemptLogin() {

        //判断是否同意协议
        if (!agreeBox.isChecked()) {
            AgreementDialog agreementDialog = new AgreementDialog(activity, new Runnable() {
                @Override
                public void run() {
                    agreeBox.setChecked(true);
                    attemptLogin();
                }
            });
            agreementDialog.showDialog();
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(activity, "请输入手机号码");
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show(activity, "请输入正确的手机号码");
            return;
        }
        requestSmsCode(phone);
    }



    /**
     * Does nothing without a network. The code dialog opens only after the SMS send succeeds, and
     * this dialog is closed first. Both calls pass the login type.
     */
    public final void requestSmsCode(final String phone) {

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity,"请检查您当前的网络");
            return;
        }
        SendSmsTask sendSmsTask = new SendSmsTask(activity, phone, SendSmsTask.TYPE_LOGIN, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // Runs dismiss2 before the code dialog is built, which also clears the static
                // accountSelectListener.
                dismiss2();
                PhoneCodeDialog phoneCodeDialog = new PhoneCodeDialog(activity, phone, SendSmsTask.TYPE_LOGIN, callback);
                phoneCodeDialog.showDialog();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
        sendSmsTask.execute();
    }

    /**
     * Callback type for the static accountSelectListener field; onSelected receives an account
     * string.
     */
    public static interface AccountSelectListener {

        void onSelected(String account);

    }

    /**
     * Shows the loading dialog, then exchanges the TapTap credentials through
     * LoginApi.tapTapLogin. On success it closes this dialog and reports the account, user id and
     * token read from localInfo after the call. On failure it shows a toast and reports the
     * message through notifyFailure.
     */
    public final void loginWithToken(String openId, String token) {
        LoadingDialog.show(activity);

        LoginApi.tapTapLogin(openId, token, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                LogUtils.debug("logResult" + value);
                LoadingDialog.dismiss();
                finishLogin();
            }

            // Declared inside the anonymous callback, so dismiss2 and onLoginSuccess resolve to
            // the enclosing dialog.
            public final void finishLogin() {
                dismiss2();
                onLoginSuccess(localInfo.getAccount(), localInfo.getUserId(), localInfo.getToken());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LoadingDialog.dismiss();
                ToastUtils.show(activity, "进入游戏失败：" + errorMessage);
                notifyFailure(errorMessage);
            }
        });
    }

    @Override
    public void dismiss2() {
        super.dismiss2();
        accountSelectListener = null;
    }

    /**
     * Unlike the TapTap path, success here reports the phone argument rather than localInfo's
     * account, and failure only shows a toast without calling notifyFailure.
     */
    public final void loginByPhone(final String phone, String code) {
        LoadingDialog.show(activity);

        LoginApi.phoneLogin(phone, code, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                LoadingDialog.dismiss();
                // finishLogin runs before the registration report, so the dialog is already closed
                // when the report fires.
                finishLogin();
                LogUtils.debug("phoneLoginResult" + value);
                //新注册用户且开启了上报时，触发注册回调
                if (!TextUtils.isEmpty(value) && "1".equals(value)
                        && (LocalConfig.getInstance().getSdkConfig().getFlags() & 0x20) == 0x20) {
                    // Fires only when the server value is exactly "1" and bit 0x20 of the SDK
                    // config flags is set. For example, flags 0x21 pass the mask and flags 0x01 do
                    // not.
                    ActionUtils.onRegister("Mobile", true);
                }
            }

            public final void finishLogin() {
                dismiss2();
                onLoginSuccess(phone, localInfo.getUserId(), localInfo.getToken());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LoadingDialog.dismiss();
                ToastUtils.show(activity, "进入游戏失败：" + errorMessage);
            }
        });
    }

    public final int getDrawableRes(String name) {
        return ResourceUtils.getDrawableId(activity, name);
    }

    /* ##########################   TapTap SDK 集成   ############################### */
    public final void loginWithTapTap(String clientId) {

        // TapLoginHelper is initialised with the client id on every call. An existing access token
        // skips authorization. Otherwise the result callback is registered before startTapLogin is
        // called. Cancel and error are only logged, and this dialog stays open.
        Log.d("taptap", "TapTap start Login");
        TapLoginHelper.init(activity, clientId);
        if (TapLoginHelper.getCurrentAccessToken() != null) {
            //直接用当前的Token
            AccessToken token = TapLoginHelper.getCurrentAccessToken();
            Log.d("taptap", "TapTap already Login");
            // access_token is passed as the openId argument and mac_key as the token.
            loginWithToken(token.access_token, token.mac_key);
        } else {
            //注册回调，等待授权结果
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(AccessToken accessToken) {
                    Log.d("taptap", "TapTap authorization succeed");
                    loginWithToken(accessToken.access_token, accessToken.mac_key);
                }

                @Override
                public void onLoginCancel() {
                    Log.d("taptap", "TapTap authorization cancelled");
                }

                @Override
                public void onLoginError(AccountGlobalError error) {
                    Log.d("taptap", "TapTap authorization failed. cause: " + error.getMessage());
                }
            });
            // Requests the public_profile scope.
            TapLoginHelper.startTapLogin(activity, "public_profile");
        }
    }


}
