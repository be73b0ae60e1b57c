/*
 * Static payment state plus the two billing calls. createOrder is synchronous and is called from
 * PayTask. queryOrder is asynchronous and sends the payType current at call time, so PayTaskEx
 * sets the type before calling it. Both fields are shared by every payment, so a second payment
 * started before the first finishes replaces the callback the first would report to.
 */
package com.mellevia.sdk.moduel.pay;

import com.mellevia.sdk.api.PayCallBack;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;
import com.mellevia.sdk.http.HttpResult;

import org.json.JSONObject;

/**
 * The pay type and callback of the running payment, and its requests to the billing server.
 */
public class PayManager {

    /**
     * Read by queryOrder and passed to PaySelectTypeDialog in PayTaskEx.
     */
    public static int payType;
    public static PayCallBack callBack;

    public static void setPayType(int type) {
        payType = type;
    }

    public static void setCallBack(PayCallBack payCallBack) {
        callBack = payCallBack;
    }

    /**
     * Blocks; the answer holds the order number, the pay types and the coin balance.
     */
    public static HttpResult<JSONObject> createOrder(GameMoneyInfo info) {
        HttpRequest request = new HttpRequest();
        request.setUrl("pay/create");
        request.addToken();
        request.putString("cpOrderId", info.cpOrderId);
        request.putString("productId", info.productId);
        request.putString("productName", info.productName);
        request.putInt("amount", info.amount);
        return HttpClient.requestSync(request);
    }

    /**
     * Asks whether the order is paid and tells the callback.
     */
    public static void queryOrder(String orderNo) {
        HttpRequest request = new HttpRequest();
        request.setUrl("pay/query");
        request.addToken();
        request.putString("orderNo", orderNo);
        request.putInt("payType", payType);
        HttpClient.request(request, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // optBoolean gives false when "paid" is missing, so such a reply counts as unpaid
                // and goes to failed.
                if (object.optBoolean("paid")) {
                    if (callBack != null) {
                        callBack.success();
                    }
                } else {
                    failed("支付未完成");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                failed(msg);
            }
        });
    }

    /**
     * Every failure path ends here. With no callback set, the message is dropped.
     */
    public static void failed(String msg) {
        if (callBack != null) {
            callBack.failed(msg);
        }
    }
}
