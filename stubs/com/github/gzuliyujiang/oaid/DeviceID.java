/**
 * Stand-in for the Android_CN_OAID library (not available here): no vendor OAID service
 * on this host, so OAID is unsupported and empty.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static boolean supportedOAID(Context context) {
        return false;
    }

    public static String getOAID() {
        return "";
    }
}
