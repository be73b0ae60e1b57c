/*
 * Base for the SDK's layout-driven dialogs, which find their layout and views by resource name
 * through ResourceUtils.
 */
package com.mellevia.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.mellevia.sdk.utils.ResourceUtils;

/**
 * A dialog on the layout named by getLayoutName. showDialog creates and shows the Dialog before
 * initViews runs, so initViews finds the views and sees dialog.isShowing().
 */
public abstract class BaseDialog {

    public Activity activity;
    /**
     * Null until showDialog runs; findView depends on it, while dismiss2 tolerates null.
     */
    public Dialog dialog;

    public BaseDialog(Activity activity) {
        this.activity = activity;
    }

    public abstract String getLayoutName();

    public abstract void initViews();

    public void showDialog() {
        dialog = new Dialog(activity);
        // Android requires requestWindowFeature to come before setContentView, otherwise it
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtils.getLayoutId(activity, getLayoutName()));
        // Back presses do not close it, so subclasses must close it with dismiss2.
        dialog.setCancelable(false);
        dialog.show();
        initViews();
    }

    public View findView(String name) {
        return dialog.findViewById(ResourceUtils.getId(activity, name));
    }

    public void dismiss2() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
