/*
 * Static helpers that each produce one kind of device identifier and keep no state.
 */
package com.mellevia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device id sources, tried in order by InitTaskBase.getDeviceId.
 */
public class DeviceIdProvider {

    /**
     * A new random device number, kept by the caller.
     */
    public static String generateDeviceNo(Context context) {
        // 32 hex digits without dashes; the context is not used.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String androidId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("deprecation")
    public static String serial() {
        // Returns null rather than the platform's Build.UNKNOWN placeholder.
        return Build.UNKNOWN.equals(Build.SERIAL) ? null : Build.SERIAL;
    }

    /**
     * Made from the build's fields, so it is the same on every start of the same device model.
     */
    public static String buildId() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes gives a name-based MD5 UUID, so equal field strings always give the
        // same id. getBytes uses the default charset.
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    public static String randomId() {
        // Unlike generateDeviceNo, this keeps the dashes, giving 36 characters.
        return UUID.randomUUID().toString();
    }
}
