/*
 * Reads app-level facts that the SDK init needs: a channel from an APK entry name, the new-pay
 * switch from manifest meta-data, the saved account at the head of AccountStore's list, and a
 * device number in SharedPreferences under a separate key for each storage type.
 */
package com.mellevia.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mellevia.sdk.local.AccountStore;
import com.mellevia.sdk.local.LocalStore;
import com.mellevia.sdk.moduel.login.AccountInfo;

import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceUtils {

    /**
     * A channel packed into the APK as an empty entry META-INF/fjdchannel_&lt;channel&gt;.
     */
    public static final String CHANNEL_ENTRY = "META-INF/fjdchannel_";

    /**
     * Returns the text after the prefix of the first matching entry in the APK; for example, entry
     * META-INF/fjdchannel_8 gives "8". Returns null when no entry matches or the APK cannot be
     * read.
     */
    public static String getSelfChannel(Context context) {
        // try-with-resources closes the zip on every path, including the early return.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY)) {
                    return name.substring(CHANNEL_ENTRY.length());
                }
            }
        } catch (Exception e) {
            LogUtils.debug("no self channel: " + e);
        }
        return null;
    }

    /**
     * The new pay flow with its type dialog is on when the meta-data FJD_NEW_PAY is true.
     */
    public static boolean isNewPayEnabled(Activity activity) {
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or a missing key counts as off.
            return metaData != null && metaData.getBoolean("FJD_NEW_PAY", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The account of the last login on this device, or null.
     */
    public static AccountInfo loadAccount(Application application) {
        List<AccountInfo> accounts = AccountStore.readAccounts(application);
        // An empty store gives null instead of an exception from get(0).
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public static String readDeviceNo(Context context, int storageType) {
        // Each storage type has its own key; for example, type 0 reads device_no_0. Returns null
        // when nothing was written.
        return LocalStore.prefs(context).getString("device_no_" + storageType, null);
    }

    public static void writeDeviceNo(Context context, String deviceNo, int storageType) {
        LocalStore.prefs(context).edit().putString("device_no_" + storageType, deviceNo).apply();
    }
}
