/*
 * Sends an SMS verification code off the UI thread and reports the outcome as a toast and through
 * an optional HttpCallBack. doInBackground calls SmsApi.sendSms with the phone and smsType.
 * onPostExecute then picks one of three outcomes from the returned HttpResult.
 */
package com.mellevia.sdk.moduel.phone;

import android.content.Context;
import android.text.TextUtils;

import com.mellevia.sdk.base.BaseTask;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpResult;
import com.mellevia.sdk.utils.LogUtils;
import com.mellevia.sdk.widget.LoadingDialog;
import com.mellevia.sdk.widget.ToastUtils;

/**
 * 发送短信验证码异步任务
 */
public class SendSmsTask extends BaseTask<HttpResult<String>> {

    private static final String TAG = "SendSmsTask";

    /**
     * The value both phone-code dialogs send with and compare their type against.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    private Context context;
    private String phone;
    private int smsType;

    private LoadingDialog progressDialog;

    HttpCallBack<String> callback;

    public SendSmsTask(Context context, String phone, int smsType, HttpCallBack<String> callback) {
        this.phone = phone;
        this.context = context;
        this.smsType = smsType;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public HttpResult<String> doInBackground() {
        LogUtils.log(TAG, "doInBackground");
        // Runs the blocking request, so the result reaches onPostExecute only after the server
        // responds.
        return SmsApi.sendSms(phone, smsType);
    }

    @Override
    public void onPostExecute(HttpResult<String> result) {
        LogUtils.log(TAG, "onPostExecute result:" + result);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // On success it shows a toast and calls onSuccess. A failure that carries a message shows
        // that message and passes its code on. Any other case shows a generic failure toast.
        if (result != null) {
            if (result.isSuccess()) {
                ToastUtils.show(context, "验证码发送成功");
                if (callback != null) {
                    // The result's data string is not forwarded; callers learn only that sending
                    // succeeded.
                    callback.onSuccess(null);
                }
                return;
            } else if (!TextUtils.isEmpty(result.msg)) {
                ToastUtils.show(context, result.msg);
                if (callback != null) {
                    callback.onFailure(result.code, result.msg);
                }
                return;
            }
        }
        ToastUtils.show(context, "验证码发送失败");
        if (callback != null) {
            callback.onFailure(result.code, "验证码发送失败");
        }
    }
}
