/*
 * A dialog with name and ID number fields. Cancel closes it and calls faild. OK checks the trimmed
 * inputs and, if both are non-empty, posts them with the user's token. A successful reply closes
 * the dialog, records the pass and calls success. A failure only toasts the message and leaves the
 * dialog open for another try, so the callback hears nothing until the user succeeds or cancels.
 */
package com.mellevia.sdk.moduel.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mellevia.sdk.base.BaseDialog;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.widget.LoadingDialog;
import com.mellevia.sdk.widget.ToastUtils;

import org.json.JSONObject;

/**
 * 实名认证: the name and ID number go to the server; a pass is stored in LocalConfig.
 */
public class RealNameCheck extends BaseDialog {

    /**
     * Must not be null, because both outcomes call it without a check.
     */
    public RealNameCallBack callBack;

    public RealNameCheck(Activity activity, RealNameCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    public String getLayoutName() {
        return "fjd_dialog_realname";
    }

    @Override
    public void initViews() {
        final EditText nameEdit = (EditText) findView("fjd_dialog_realname_name");
        final EditText idCardEdit = (EditText) findView("fjd_dialog_realname_idcard");
        findView("ch_dialog_bound_btn_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss2();
                callBack.faild();
            }
        });
        findView("ch_dialog_bound_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();
                // The name is checked first, so when both fields are empty only the name toast
                // shows.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(activity, "请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.show(activity, "请输入身份证号");
                    return;
                }
                submit(name, idCard);
            }
        });
    }

    public void submit(String name, String idCard) {
        // Covers the request; both outcomes dismiss it before anything else.
        LoadingDialog.show(activity);
        HttpRequest request = new HttpRequest();
        request.setUrl("user/realName");
        request.addToken();
        request.putString("name", name);
        request.putString("idCard", idCard);
        HttpClient.request(request, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                LoadingDialog.dismiss();
                // Any successful reply counts as a pass; the reply body is not read.
                LocalConfig.getInstance().setRealNameVerified(true);
                dismiss2();
                callBack.success();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.dismiss();
                // The dialog stays open, so the user can correct the fields and press OK again.
                ToastUtils.show(activity, msg);
            }
        });
    }
}
