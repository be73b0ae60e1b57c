/*
 * Thin wrappers over android.util.Log that always use the single tag FjdSdk.
 */
package com.mellevia.sdk.utils;

import android.util.Log;

/**
 * SDK logging: log and debug print at their levels under the SDK's tag, error as an error.
 */
public class LogUtils {

    public static final String TAG = "FjdSdk";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // The tag argument becomes a message prefix. For example, log("Init", "ok") writes "Init:
        // ok" under FjdSdk, so filtering by FjdSdk sees every SDK line.
        Log.i(TAG, tag + ": " + msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
