/*
 * Overrides pay to show PaySelectTypeDialog in a plain untitled Dialog and to query the order only
 * after a type is chosen.
 */
package com.mellevia.sdk.moduel.pay;

import android.app.Activity;
import android.app.Dialog;
import android.util.SparseIntArray;
import android.view.Window;

import com.mellevia.sdk.local.LocalConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Like PayTask, but the user picks the pay type from the ones the order allows first.
 */
public class PayTaskEx extends PayTask {

    public PayTaskEx(Activity activity, GameMoneyInfo info) {
        super(activity, info);
    }

    @Override
    public void pay(final JSONObject order) {
        JSONArray types = order.optJSONArray("payTypes");
        SparseIntArray payTypes = new SparseIntArray();
        // Types are keyed by their position in the array: payTypes [1,3] become {0:1, 1:3}. A
        // missing array gives an empty map.
        for (int i = 0; types != null && i < types.length(); i++) {
            payTypes.put(i, types.optInt(i));
        }
        // A missing balance is stored as 0.
        LocalConfig.getInstance().getCoinInfo().balance = order.optInt("balance");
        final Dialog dialog = new Dialog(activity);
        PaySelectTypeDialog selectTypeDialog = new PaySelectTypeDialog(activity, payTypes, PayManager.payType,
                new PayTypeListener() {
                    @Override
                    public void onPayTypeSelected(int payType) {
                        dialog.dismiss();
                        // Stored before the query, because queryOrder reads PayManager.payType.
                        PayManager.setPayType(payType);
                        // The qualified super call is needed here. A plain pay(order) would reach
                        // this override again and open another dialog.
                        PayTaskEx.super.pay(order);
                    }
                });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(selectTypeDialog.getRootView());
        dialog.show();
    }
}
