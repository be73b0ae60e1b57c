/** Stand-in for the Android_CN_OAID identifier library (not available here; no vendor OAID service on this host). */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.util.Log;

public class DeviceIdentifier {
    private static final String TAG = "DeviceIdentifier";

    public static void register(Application application) {
        Log.i(TAG, "register " + application.getPackageName() + " (no vendor OAID service on this host)");
    }
}
