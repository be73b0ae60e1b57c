/*
 * Builds calls to the game server on top of HttpUtil.HttpPostRequest and reads each JSON reply by
 * its integer "code" field. Order creation sends the token header and hands "orderNo" back through
 * the caller's listener. Login sends no token and passes the returned "cuid" to SDKWrapper. In
 * both, code 0 is success and code 1002 repeats the same request with the same arguments. Any
 * other login code ends silently. Callbacks run on the background thread that HttpPostRequest
 * starts.
 */
package com.belritra.zyry;

import android.app.Activity;

import java.util.HashMap;

import com.mellevia.sdk.widget.ToastUtils;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    private static final String TAG = "HttpRequest";

    /**
     * The caller's map must hold a String "token" entry, because isSendToken is true and
     * HttpPostRequest copies that entry into the request header.
     */
    public static void getOrderId(Activity activity, HashMap<String, Object> hashMap, HttpListener httpListener) {

        LogUtils.w(TAG,"参数"+hashMap.toString());
        HttpUtil.HttpPostRequest(true, Parameters.PAYURL, hashMap, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The "data" member is fetched as a string and parsed again, which works
                        // whether the server sends a nested object or a JSON-encoded string.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        httpListener.onSuccess(dataObject.getString("orderNo"));
                    } else if (code == 1002) {
                        getOrderId(activity, hashMap, httpListener);
                    } else {
                        // Any other code clears the pay state, shows a toast and reports an empty
                        // error message.
                        SDKWrapper.getInstance().isPaySuccess(false);
                        ToastUtils.show(activity,"创建订单失败，请稍后再试");
                        LogUtils.w(TAG,"创建订单失败了");
                        httpListener.onFailure("");
                    }
                } catch (JSONException e) {
                    // A malformed reply goes through this listener's own failure path, so it also
                    // toasts and marks the payment failed.
                    onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                LogUtils.w(TAG,"创建订单失败2");
                ToastUtils.show(activity,errMsg);
                SDKWrapper.getInstance().isPaySuccess(false);
                httpListener.onFailure(errMsg);
            }
        });
    }

    public static void taptapLogin(Activity activity,String userid, String token) {

        HashMap<String, Object> hashMap = HttpUtil.getHashMap();
        hashMap.put("userid", userid);
        hashMap.put("token", token);
        HttpUtil.HttpPostRequest(false, Parameters.LOGIN, hashMap, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        String cuid = dataObject.getString("cuid");
                        SDKWrapper.getInstance().sendToken(cuid);
                    } else if (code == 1002) {
                        taptapLogin(activity,userid,token);
                    }
                } catch (JSONException e) {
                    onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                LogUtils.w(TAG, "验证token，uid 失败" + errMsg);
                ToastUtils.show(activity, errMsg);
            }
        });
    }
}
