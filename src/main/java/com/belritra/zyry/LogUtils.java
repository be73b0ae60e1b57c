/*
 * Adds one process-wide prefix to every warning tag and drops all warnings once init turns logging
 * off; before init runs, tags go out unprefixed and warnings are shown.
 */
package com.belritra.zyry;

import android.util.Log;

/**
 * The game's log: init sets the tag prefix and whether logs are shown at all.
 */
public class LogUtils {

    private static String prefix = "";
    private static boolean showLog = true;

    public static void init(String tagPrefix, boolean isShowLog) {
        prefix = tagPrefix;
        showLog = isShowLog;
    }

    public static void w(String tag, String msg) {
        if (showLog) {
            Log.w(prefix + tag, msg);
        }
    }
}
