/*
 * Static helpers for SMS verification-code requests made through HttpClient. verifyBindCode sends
 * a code asynchronously along with the user token and reports the outcome through a String
 * callback that carries no data. sendSms blocks on requestSync and copies the code, message and
 * data into an HttpResult<String>.
 */
package com.mellevia.sdk.moduel.phone;

import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;
import com.mellevia.sdk.http.HttpResult;
import com.mellevia.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 *
 * @purpose 与短信验证码相关的接口
 */
public class SmsApi {

    /**
     * 验证绑定手机时的验证码
     */
    public static void verifyBindCode(String code, final HttpCallBack<String> callBack) {
        HttpRequest request = new HttpRequest();
        request.setUrl("user/bindVerifyCode");
        // The token is attached here; sendSms sends none.
        request.addToken();
        request.putString("ac", code);

        HttpClient.request(request, new HttpCallBack<JSONObject>() {

            @Override
            public void onSuccess(JSONObject t) {
                if (callBack != null) {
                    // The JSON body is dropped, and success is signalled with null.
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, msg);
                }
            }
        });
    }

    /**
     * 获取短信验证码
     *
     * @param phone 接收验证码的手机号
     */
    public static HttpResult<String> sendSms(String phone, int type) {
        // Blocks the calling thread until the server answers; SendSmsTask calls it from its
        // background step.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl("sms/send");
        httpRequest.putInt("type", type);
        httpRequest.putString("mobile", phone);
        HttpResult<String> sendSmsResult = new HttpResult<>();
        HttpResult<JSONObject> result = HttpClient.requestSync(httpRequest);
        // The code and msg are copied whatever the outcome, so callers can show the server's
        // message.
        sendSmsResult.code = result.code;
        sendSmsResult.msg = result.msg;

        if (result.isSuccess()) {
            // data stays null when the request fails or returns no body.
            if (result.data != null) {
                sendSmsResult.data = JsonUtils.toDataString(result.data);
            }
        }
        return sendSmsResult;
    }

}
