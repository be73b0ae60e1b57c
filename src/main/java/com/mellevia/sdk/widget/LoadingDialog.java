/*
 * A single static ProgressDialog shared by all callers.
 */
package com.mellevia.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog at a time, shown while a request runs.
 */
public class LoadingDialog {

    public static ProgressDialog dialog;

    public static void show(Activity activity) {
        // Closes any previous dialog first, so only one exists and its reference is not lost.
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        // The user cannot cancel it; only dismiss closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
