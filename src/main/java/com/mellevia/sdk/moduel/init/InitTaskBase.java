/*
 * Holds the startup steps that SdkInitTask and SwitchAccountTask call from doInBackground, each
 * filling the LocalConfig singleton. The steps load saved accounts, read the app id and key from
 * manifest meta-data, store a device id, and read a device number from storage or generate and
 * save one. onPostExecute warns about low storage when storageStatus is 1 and the activity is
 * still open.
 */
package com.mellevia.sdk.moduel.init;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mellevia.sdk.api.FjdException;
import com.mellevia.sdk.base.BaseTask;
import com.mellevia.sdk.local.AccountStore;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.moduel.login.AccountInfo;
import com.mellevia.sdk.utils.DeviceIdProvider;
import com.mellevia.sdk.utils.DeviceUtils;
import com.mellevia.sdk.utils.LogUtils;
import com.mellevia.sdk.widget.ToastUtils;

import java.util.List;
import java.util.Objects;

/**
 * 初始化基类
 */
public abstract class InitTaskBase extends BaseTask<Object> {

    public static final String TAG = "InitTaskBase";
    public static final String APP_ID_KEY = "FJD_AppID";
    public static final String APP_KEY_KEY = "FJD_AppKey";
    /**
     * 存储状态
     */
    public int storageStatus;
    public Activity activity;

    public InitTaskBase(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object o) {
        // A finishing activity gets no toast. This return leaves only this method, so subclass
        // code that runs after super.onPostExecute still executes.
        if (activity.isFinishing()) {
            return;
        }
        // storageStatus 1 is the only value that produces the low-storage toast.
        if (storageStatus == 1) {
            ToastUtils.show(getContext(), "当前存储空间不足,可能引起运行不正常");
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public void initDeviceNo() {
        // The storage type from LocalConfig decides where the device number is both read and
        // written, so both use the same place. An empty read counts as nothing stored, and a new
        // number is generated and saved. Either way, LocalConfig receives the result.
        int storageType = LocalConfig.getInstance().getStorageType();

        String readedStorage = DeviceUtils.readDeviceNo(getContext(), storageType);
        String deviceNo;
        if (TextUtils.isEmpty(readedStorage)) {
            deviceNo = DeviceIdProvider.generateDeviceNo(getContext());
            saveDeviceNo(deviceNo, storageType);
        } else{
            deviceNo = readedStorage;
        }
        LocalConfig.getInstance().setDeviceNo(deviceNo);
        LogUtils.debug(TAG, "deviceNo:" + deviceNo);
    }

    /**
     * Tries each source in turn and returns the first non-empty value: Android ID, then serial,
     * then build id, then a random id. It returns null only when all four are empty.
     */
    public final String getDeviceId() {
        String deviceId = DeviceIdProvider.androidId(activity);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = DeviceIdProvider.serial();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = DeviceIdProvider.buildId();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = DeviceIdProvider.randomId();
         if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return null;
    }

    public void loadAccounts() {
        List<AccountInfo> accounts = AccountStore.readAccounts(getContext());
        LocalConfig.getInstance().setAccounts(accounts);
    }

    public void loadMetaData() {
        String packageName = getContext().getPackageName();
        // Any failure, such as an unknown package, missing meta-data or the FjdException from
        // readMetaData, is only logged. The task then goes on without an app id and key.
        try {
            readMetaData(getContext(), packageName);
        } catch (Exception e) {
            LogUtils.error(TAG, "loadDataFromResource:" + e.getMessage() + "," + e.toString());
        }
    }

    public void saveDeviceId() {
        String deviceId = getDeviceId();
        // A null or empty id is not stored, so LocalConfig keeps whatever it held before.
        if(!TextUtils.isEmpty(deviceId)){
            LocalConfig.getInstance().setDeviceId(deviceId);
        }
    }

    /**
     * 保存随机生成的内部机器码
     */
    public final void saveDeviceNo(String deviceNo, int storageType) {
        if (InitRequest.update(deviceNo)) {
            DeviceUtils.writeDeviceNo(getContext(), deviceNo, storageType);
        }
        DeviceUtils.writeDeviceNo(getContext(), deviceNo, storageType);

    }
    /**
     * 读取manifest 里的 meteData 数据
     */
    public final void readMetaData(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // ApplicationInfo.metaData is null when the manifest declares no meta-data, and the get
        // below then throws NullPointerException.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        // Meta-data may hold the id as a number or a string, so it goes through String.valueOf
        // first. A missing id becomes "null", and Integer.valueOf throws NumberFormatException. A
        // missing key stays null, so the check below throws.
        int readAppId = Integer.valueOf(String.valueOf(appInfo.metaData.get(APP_ID_KEY)));
        String readAppKey = Objects.toString(appInfo.metaData.get(APP_KEY_KEY), null);
        // An id of 0 counts as not configured, as does an empty key.
        if (readAppId == 0 || TextUtils.isEmpty(readAppKey)) {
            throw new FjdException("Should configure AndroidManifest meteData <CH_AppID> and <CH_AppKey>");
        }

        LocalConfig.getInstance().setAppKey(readAppKey);
        LocalConfig.getInstance().setAppId(readAppId);

        LogUtils.debug(TAG, "read MeteData,FJD_AppID:" + readAppId + ",FJD_AppKey:" + readAppKey);
    }
}
