/** Stand-in for DialogX's MessageDialog (library cannot be linked here): shows an AlertDialog on the resumed activity. */
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public class MessageDialog extends BaseDialog {
    private static final String TAG = "MessageDialog";

    private DialogX.THEME theme = DialogX.THEME.LIGHT;
    private CharSequence title;
    private CharSequence message;
    private CharSequence okText;
    private OnDialogButtonClickListener<MessageDialog> okListener;
    private boolean cancelable = true;
    private AlertDialog dialog;

    public static MessageDialog build() {
        return new MessageDialog();
    }

    public MessageDialog setTheme(DialogX.THEME theme) {
        this.theme = theme;
        return this;
    }

    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(CharSequence text) {
        this.okText = text;
        return this;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener<MessageDialog> listener) {
        this.okListener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog show() {
        new Handler(Looper.getMainLooper()).post(this::showNow);
        return this;
    }

    private void showNow() {
        Activity activity = DialogX.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "no resumed activity, dialog not shown: " + title);
            return;
        }
        int style = theme == DialogX.THEME.DARK
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        dialog = new AlertDialog.Builder(activity, style)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText != null ? okText : "确定", (d, which) -> {
                    // The listener's boolean result is ignored and the dialog always closes; in
                    // DialogX, returning true from the OK listener keeps the dialog open.
                    if (okListener != null) {
                        okListener.onClick(this, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                    }
                })
                .setCancelable(cancelable)
                .create();
        dialog.show();
        Log.i(TAG, "shown: " + title);
    }
}
