/*
 * Starts the SDK through SDKUtils when the process starts, then sets up logging with tag "zyry==".
 */
package com.belritra.zyry;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SDKUtils.getInstance().FjdStart(this);
        LogUtils.init("zyry==",false);
    }
}
