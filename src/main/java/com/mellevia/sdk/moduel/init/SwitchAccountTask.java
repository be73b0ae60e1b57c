/*
 * Reloads account-related state when switching accounts, behind a loading dialog. It runs the
 * shared InitTaskBase steps, but unlike SdkInitTask it neither resolves the channel nor sends the
 * settings request. The caller's callback runs after the dialog is dismissed.
 */
package com.mellevia.sdk.moduel.init;

import android.app.Activity;

import com.mellevia.sdk.api.SwitchAccountCallBack;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.widget.LoadingDialog;

/**
 * 切换账号时执行的任务
 */
public class SwitchAccountTask extends InitTaskBase {

    public SwitchAccountCallBack callback;

    public SwitchAccountTask(Activity activity) {
        super(activity);
    }

    public static void start(Activity activity, SwitchAccountCallBack callback) {
        // Unlike SdkInitTask.start, no screen type is passed to LocalConfig here.
        LocalConfig.setActivity(activity);
        SwitchAccountTask task = new SwitchAccountTask(activity);
        task.setCallback(callback);
        task.execute();
    }

    @Override
    public void onPreExecute() {
        LoadingDialog.show(getActivity());
    }

    @Override
    public Object doInBackground() {
        loadAccounts();
        loadMetaData();
        saveDeviceId();
        initDeviceNo();
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        // The dialog is dismissed and the callback called even when the activity is finishing,
        // because super skips only its own toast.
        super.onPostExecute(o);
        LoadingDialog.dismiss();
        if (callback != null) {
            callback.finish();
        }
    }

    public void setCallback(SwitchAccountCallBack callback) {
        this.callback = callback;
    }
}
