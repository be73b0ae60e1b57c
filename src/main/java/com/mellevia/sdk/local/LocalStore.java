/*
 * Reads and writes the SDK's flags and ids in one private SharedPreferences file, which
 * AccountStore shares. Each setter writes through apply, so later reads see the value at once
 * while the disk write finishes in the background.
 */
package com.mellevia.sdk.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps on the device between starts.
 */
public class LocalStore {

    public static final String PREFS = "fjd_sdk";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isAgreed(Context context) {
        // False on a fresh install or after app data is cleared; setAgreed can never set it back
        // to false.
        return prefs(context).getBoolean("agreed", false);
    }

    public static void setAgreed(Context context) {
        prefs(context).edit().putBoolean("agreed", true).apply();
    }

    public static String getDeviceId(Context context) {
        // Null until saveDeviceId has run.
        return prefs(context).getString("device_id", null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString("device_id", deviceId).apply();
    }

    /**
     * Permissions are asked for only until the first init has run.
     */
    public static boolean needRequestPermission(Context context) {
        // After markInitialized, this stays false until app data is cleared.
        return !prefs(context).getBoolean("initialized", false);
    }

    public static void markInitialized(Context context) {
        prefs(context).edit().putBoolean("initialized", true).apply();
    }

    public static void saveChannel(Context context, String channel) {
        prefs(context).edit().putString("channel", channel).apply();
    }

    public static void saveToutiaoChannel(Context context, String channel) {
        prefs(context).edit().putString("toutiao_channel", channel).apply();
    }
}
