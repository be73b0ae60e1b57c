/**
 * Stand-in for the Hume APK channel reader (not available here): no channel is written
 * into this build, so getChannel returns null.
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {
    private static final String TAG = "HumeSDK";

    public static String getChannel(Context context) {
        Log.i(TAG, "no channel written into this build");
        return null;
    }
}
