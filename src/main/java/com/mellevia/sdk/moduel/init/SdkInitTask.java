/*
 * Runs the full SDK startup as a task. start sets up LocalConfig with the activity and the given
 * type, onPreExecute clears the SMS cooldown timestamp, doInBackground runs initAll, and
 * onPostExecute calls the finish callback. initAll first resolves and saves the channel, then runs
 * the shared InitTaskBase steps, and sends the settings request last. initTouTiao and initAppLog
 * set up AppLog from a Toutiao id in meta-data when a config flag allows it.
 */
package com.mellevia.sdk.moduel.init;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.local.LocalStore;
import com.mellevia.sdk.moduel.phone.SmsCooldown;
import com.mellevia.sdk.utils.DeviceUtils;
import com.mellevia.sdk.utils.LogUtils;
import com.mellevia.sdk.utils.MinDurationLock;

/**
 * SDK初始化
 */
public class SdkInitTask extends InitTaskBase {

    public Runnable finishCallback;

    public SdkInitTask(Activity activity) {
        super(activity);
    }

    public static void start(Activity activity,int type, Runnable finishCallback) {
        // LocalConfig is set up before the task is created, because every step below reads
        // LocalConfig.getInstance().
        LocalConfig.init(activity, type);
        SdkInitTask task = new SdkInitTask(activity);
        task.setFinishCallback(finishCallback);
        task.execute();
    }

    @Override
    public void onPreExecute() {
        SmsCooldown.clearTimestamp();
    }

    public final void initAll() {
        // initSettings stays last, so the request goes out only after accounts, the app id and
        // key, the device id and the device number are in LocalConfig.
        initChannel();
        loadAccounts();
        loadMetaData();
        saveDeviceId();
        initDeviceNo();
        initSettings();
    }

    public final void initSettings() {
        InitRequest.update(LocalConfig.getInstance().getServerUrl());
        InitRequest.request();
    }

    /**
     * The Toutiao channel is saved only when HumeSDK returns one. The own channel comes from
     * DeviceUtils, then from FJD_CHANNEL_ID meta-data, and otherwise defaults to "0". It is saved
     * in every case, trimmed when not the default, and any lookup exception falls through to "0".
     */
    public final void initChannel() {
        // 读取头条渠道
        String toutiaoChannel = HumeSDK.getChannel(getActivity().getApplicationContext());
        LogUtils.debug("read toutiao channel" + toutiaoChannel);
        if (!TextUtils.isEmpty(toutiaoChannel)) {
            LocalStore.saveToutiaoChannel(getActivity().getApplicationContext(), toutiaoChannel);
        }

        // 其他方式渠道
        String meteDataChannel = DeviceUtils.getSelfChannel(getActivity().getApplicationContext());
        LogUtils.debug("read self channel" + meteDataChannel);
        if (TextUtils.isEmpty(meteDataChannel)) {
            try {
                String packageName = getActivity().getApplicationContext().getPackageName();
                Context context = getActivity().getApplicationContext();
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (appInfo.metaData.containsKey("FJD_CHANNEL_ID")) {
                    // Bundle.getInt returns 0 when the value is not stored as an integer, so a
                    // non-numeric id such as "abc" becomes "0", while the number 1001 becomes
                    // "1001".
                    meteDataChannel = String.valueOf(appInfo.metaData.getInt("FJD_CHANNEL_ID"));
                }
                LogUtils.debug("read meta channel" + meteDataChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(meteDataChannel)) {
            meteDataChannel = "0";
            LogUtils.debug("read default channel" + meteDataChannel);
        }else  {
            meteDataChannel = meteDataChannel.trim();
        }
        LocalStore.saveChannel(getActivity().getApplicationContext(), meteDataChannel);
    }

    /**
     * Bit 0x0010 (16) of the SDK flags turns this on. Flags 0x0013 keep that bit and go on, while
     * 0x0003 masks to 0 and return.
     */
    public final void initTouTiao() {
        // 是否app_log初始化
        if ((LocalConfig.getInstance().getSdkConfig().getFlags() & 0x0010) != 0x0010) {
            return;
        }
        String packageName = getActivity().getPackageName();
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            int appId = appInfo.metaData.getInt("FJD_TT_AppID", 0);

            // An id of 0, which getInt also returns when the key is absent, skips AppLog.
            if (appId != 0) {
                initAppLog(getContext(), appId);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object doInBackground() {
        MinDurationLock lock = new MinDurationLock(2000) ;
        lock.start();
        initAll();
        lock.release();
        return null;
    }

    public final void initAppLog(Context context, int appId) {
        final InitConfig config = new InitConfig(String.valueOf(appId), "changwan");
        config.setUriConfig(0);

        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                // Only the message is forwarded; the Throwable is dropped.
                LogUtils.debug(s);
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
    }
    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        // This runs even after the super method's early return, so the callback fires when the
        // activity is finishing too.
        if (null != finishCallback) {
            finishCallback.run();
        }
    }

    public final void setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }
}
