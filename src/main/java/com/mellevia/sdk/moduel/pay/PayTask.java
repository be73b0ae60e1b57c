/*
 * Runs a payment in two steps: the blocking order creation in doInBackground, then, if it
 * succeeded, pay with the returned order.
 */
package com.mellevia.sdk.moduel.pay;

import android.app.Activity;

import com.mellevia.sdk.base.BaseTask;
import com.mellevia.sdk.http.HttpResult;

import org.json.JSONObject;

/**
 * Creates the order, then asks for its result with the pay type in PayManager.
 */
public class PayTask extends BaseTask<HttpResult<JSONObject>> {

    public Activity activity;
    public GameMoneyInfo info;

    public PayTask(Activity activity, GameMoneyInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public HttpResult<JSONObject> doInBackground() {
        return PayManager.createOrder(info);
    }

    @Override
    public void onPostExecute(HttpResult<JSONObject> result) {
        if (result.isSuccess()) {
            // result.data is the order JSON from pay/create.
            pay(result.data);
        } else {
            PayManager.failed(result.msg);
        }
    }

    /**
     * The hook that PayTaskEx overrides. A missing orderNo is sent as an empty string.
     */
    public void pay(JSONObject order) {
        PayManager.queryOrder(order.optString("orderNo"));
    }
}
