/*
 * Static entry point that a game calls for setup, login, payment, role reporting, exit and logout.
 * init stores its activity and callback in static fields and loads local configuration. On first
 * use it may instead fetch policy texts and show an agreement dialog whose runnable calls init
 * again with the same arguments. Later calls resolve the device id, optionally start AppLog
 * analytics, check permissions and then start SdkInitTask. Most other methods record the current
 * activity in LocalConfig before handing off to manager and task classes, reInit replays the last
 * init arguments, and the onActivity* and onNewIntent hooks only log or do nothing.
 */
package com.mellevia.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.local.LocalStore;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.moduel.login.AccountInfo;
import com.mellevia.sdk.moduel.floatview.FloatViewManager;
import com.mellevia.sdk.moduel.game.GameManager;
import com.mellevia.sdk.moduel.game.RoleInfo;
import com.mellevia.sdk.moduel.init.InitRequest;
import com.mellevia.sdk.moduel.init.SdkInitTask;
import com.mellevia.sdk.moduel.init.SwitchAccountTask;
import com.mellevia.sdk.moduel.login.LoginLauncher;
import com.mellevia.sdk.moduel.logout.LogoutManager;
import com.mellevia.sdk.moduel.logout.LogoutTask;
import com.mellevia.sdk.moduel.pay.GameMoneyInfo;
import com.mellevia.sdk.moduel.pay.PayManager;
import com.mellevia.sdk.moduel.pay.PayTask;
import com.mellevia.sdk.moduel.pay.PayTaskEx;
import com.mellevia.sdk.moduel.pay.RealNameCallBack;
import com.mellevia.sdk.moduel.pay.RealNameCheck;
import com.mellevia.sdk.moduel.web.CWRequestPermisionActivity;
import com.mellevia.sdk.utils.DeviceUtils;
import com.mellevia.sdk.utils.LogUtils;
import com.mellevia.sdk.utils.NetworkUtils;
import com.mellevia.sdk.widget.ToastUtils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import org.json.JSONObject;

import tds.androidx.core.content.ContextCompat;

public class FjdSdk {
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;

	/**
	 * Set on every init call and read back by reInit, together with initCallback.
	 */
	public static Activity currentActivity;

	public static Runnable initCallback;

	/**
	 * Handed to SwitchAccountTask by switchAccount; it stays null until setSwichAccountListener is
	 * called.
	 */
	public static SwitchAccountCallBack switchAccountListener;

	public static void setSwichAccountListener(SwitchAccountCallBack listener) {
		switchAccountListener = listener;
	}

	/**
	 * Always throws, so the class is reachable only through its static members.
	 */
	public FjdSdk() {
		throw new FjdException();
	}

	/**
	 * Shorthand for the four-argument init with the agreement dialog enabled.
	 */
	public static void init(Activity activity, int type, Runnable callback) {
		init(activity, true, type, callback);
	}

	public static void init(Activity activity, boolean showAgreement, int type, Runnable callback) {
		currentActivity = activity;
		initCallback = callback;
		LocalConfig.init(activity, type);
		// First run with the dialog enabled: fetch the policy texts and return at once.
		// InitCallBack then shows a dialog holding a runnable that repeats this call with the same
		// arguments.
		if (!LocalStore.isAgreed(activity) && showAgreement) {
			InitRequest.request(new InitCallBack(activity, showAgreement, type, callback));
			return;
		}
		// Agreement not yet recorded but the dialog is skipped: mark it agreed, then fetch the
		// policy texts in the background with failures ignored. init carries on without waiting
		// for the response.
		if (!LocalStore.isAgreed(activity)) {
			LocalStore.setAgreed(activity);
			InitRequest.request(new HttpCallBack<JSONObject>() {
				@Override
				public void onFailure(int code, String msg) {
				}
				@Override
				public void onSuccess(JSONObject object) {
					try {
						if (object.has("private"))
							LocalConfig.getInstance().setPrivacyPolicy(object.getString("private"));
						if (object.has("user"))
							LocalConfig.getInstance().setUserAgreement(object.getString("user"));
						if (object.has("collect"))
							LocalConfig.getInstance().setCollectPolicy(object.getString("collect"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// A failed identifier registration is only printed, so init still proceeds.
		try {
			DeviceIdentifier.register(activity.getApplication());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reads FJD_TT from the manifest meta-data, and only the value 1 starts AppLog with
		// FJD_TT_AppID (0 when absent). Any throwable here, including a missing meta-data bundle,
		// is caught so the rest of init runs.
		try {
			String pn = activity.getPackageName();
			PackageManager pm = activity.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(pn, PackageManager.GET_META_DATA);
			int toutiaoFlag = info.metaData.getInt("FJD_TT", 0);
			LogUtils.log("toutiao", "toutiao" + toutiaoFlag);
			if(1 == toutiaoFlag){
				int id = info.metaData.getInt("FJD_TT_AppID", 0);
				initToutiao(activity, id, activity);
			}

		}catch (Throwable e){
			e.printStackTrace();
		}

		// A cached device id is used as is. Otherwise the OAID is used when it is supported, and
		// the literal "empty" when it is not. The result is saved, so later runs with a non-empty
		// stored id skip this lookup.
		String deviceNo = LocalStore.getDeviceId(activity);
		if (TextUtils.isEmpty(deviceNo)) {
			if (DeviceID.supportedOAID(activity)) {
				deviceNo = DeviceID.getOAID();
				if (TextUtils.isEmpty(deviceNo)) {
					deviceNo = DeviceID.getOAID();
				}
			} else {
				deviceNo = "empty";
			}
			LocalStore.saveDeviceId(activity, deviceNo);
		}
		LocalConfig.getInstance().setDeviceId(deviceNo);
		if (null == activity)
			throw new FjdException("Argument 'activity' in Methed 'sdk.init' can't be null !!!");
		// A missing network only shows a toast, and init continues regardless.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.show(activity, "请检查当前的网络");
		}
		// When a permission request is due, SdkInitTask starts here only if both the storage-write
		// and phone-state permissions are already granted. Otherwise the permission activity is
		// opened and SdkInitTask is not started from this method.
		if (LocalStore.needRequestPermission(activity)) {
			String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };
			if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
				SdkInitTask.start(activity, type, callback);
			} else {
				activity.startActivity(new Intent(activity, CWRequestPermisionActivity.class));
			}
		} else {
			SdkInitTask.start(activity, type, callback);
		}
		// Reached on every path that passes the agreement check, including the one that only opens
		// the permission activity.
		LocalStore.markInitialized(activity);
	}

	/**
	 * Stores pay type 0 and the callback in PayManager before the task runs.
	 * DeviceUtils.isNewPayEnabled then chooses between PayTaskEx and PayTask.
	 */
	public static void startPay(final Activity activity, final GameMoneyInfo info,
			final PayCallBack callBack) {
		PayManager.setPayType(0);
		PayManager.setCallBack(callBack);
		if (DeviceUtils.isNewPayEnabled(activity)) {
			new PayTaskEx(activity, info).execute();
		} else {
			new PayTask(activity, info).execute();
		}
	}

	public static void onlinePay(final Activity activity, final GameMoneyInfo info,
			final PayCallBack callBack) {
		LocalConfig.setActivity(activity);
		// payment requires a completed real-name verification when it is enforced
		if (LocalConfig.getInstance().isRealNameRequired() && !LocalConfig.getInstance().isRealNameVerified()) {
			// Success continues through pay; failure reports a fixed message to the callback when
			// one was given.
			new RealNameCheck(activity, new RealNameCallBack() {
				@Override
				public void success() {
					pay(activity, info, callBack);
				}
				@Override
				public void faild() {
					if (callBack != null) {
						callBack.failed("未完成实名认证");
					}
				}
			}).showDialog();
		} else {
			startPay(activity, info, callBack);
		}
	}

	/**
	 * Same as startPay, and serves as the continuation after real-name verification succeeds.
	 */
	public static void pay(final Activity activity, final GameMoneyInfo info,
			final PayCallBack callBack) {
		startPay(activity, info, callBack);
	}

	public static void updateLevel(RoleInfo info, UpdateRoleCallBack callBack) {
		// The role info is stored first, so both the optional level event and
		// GameManager.updateLevel see it.
		LocalConfig.getInstance().setRoleInfo(info);
		// Bit 0x10 of the settings flags gates the level report: flags 0x13 give 0x10 and report,
		// 0x0F give 0. roleLevel must parse as an integer here or valueOf throws.
		if ((LocalConfig.getInstance().getSdkConfig().getFlags() & 0x10) == 0x10) {
			GameReportHelper.onEventUpdateLevel(Integer.valueOf(info.roleLevel));
		}
		GameManager.updateLevel(callBack);
	}

	/**
	 * Updates the stored RoleInfo in place, or a new one if none exists, so fields not set here
	 * keep their values. roleLevel is stored as a decimal string: 12 becomes "12", which
	 * updateLevel later parses back with Integer.valueOf.
	 */
	public static void enterGame(Activity activity, String serverID, String serverName, String roleId, String roleName, int roleLevel, EnterGameCallBack callBack) {
		RoleInfo info = LocalConfig.getInstance().getRoleInfo();
		if (null == info)
			info = new RoleInfo();
		info.serverID = serverID;
		info.serverName = serverName;
		info.roleId = roleId;
		info.roleName = roleName;
		info.roleLevel = String.valueOf(roleLevel);
		LocalConfig.getInstance().setRoleInfo(info);
		GameManager.enterGame(activity, callBack, false);
	}

	/**
	 * Records the activity for later SDK calls and returns at once on a null intent.
	 */
	public static void handleCHPayStatus(Activity activity, Intent intent, int requestCode, int resultCode) {
		LocalConfig.setActivity(activity);
		if (null == intent)
			return;
		intent.getExtras();
	}

	public static void handleBackAction(final Activity activity, final ExitCallBack exitCallBack) {
		LocalConfig.setActivity(activity);
		// The logout request's outcome does not change the exit path, because success and failure
		// both go through notifyExit.
		new LogoutTask(activity, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				notifyExit();
			}
			@Override
			public void onFailure(int code, String msg) {
				notifyExit();
			}

			public final void notifyExit() {
				// Clears the session, logs an exit event carrying the account, then calls
				// exitCallBack if one was given.
				LogoutManager.clearSession();
				try {
					JSONObject object = new JSONObject();
					object.put("account", LocalConfig.getInstance().getAccount());
					AppLog.onEventV3("exit", object);
				} catch (Exception e) {
					AppLog.onEventV3("error", new JSONObject());
				}
				if (exitCallBack != null) {
					exitCallBack.exit();
				}
			}
		}).execute();
	}

	/**
	 * The float view is refreshed against the new activity only when it is already showing.
	 */
	public static void orientationChanged(Activity activity) {
		LocalConfig.setActivity(activity);
		if (FloatViewManager.isShowing())
			FloatViewManager.refresh(activity);
	}

	public static void onActivityStart(Activity activity) {
		LogUtils.log("onActivityStart");
	}

	public static void onActivityStop(Activity activity) {
		LogUtils.log("onActivityStop");
	}

	public static void onActivityResume(Context cxt) {

	}

	public static void onActivityPause(Context cxt) {

	}

	public static void onActivityCreate(Activity act) {
		LogUtils.log("onActivityCreate");
	}
	public static void onActivityRestart(Activity act){
		LogUtils.log("onActivityRestart");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.log("onActivityResult");
	}

	public static void onNewIntent(Intent intent) {
		LogUtils.log("onNewIntent");
	}

	public static void onActivityDestroy(Activity activity) {
		LogUtils.log("onActivityDestroy");
	}

	/**
	 * Creates the LocalConfig instance and fills it with the account that DeviceUtils.loadAccount
	 * reads for the application.
	 */
	public static void onApplicationCreate(Application application) {
		LocalConfig.create();
		AccountInfo user = DeviceUtils.loadAccount(application);
		LocalConfig.getInstance().setAccountInfo(user);
	}

	public static int getAppId() {
		return LocalConfig.getInstance().getAppId();
	}

	public static String getAppKey() {
		return LocalConfig.getInstance().getAppKey();
	}

	/**
	 * Records the activity first; LoginLauncher then uses loginWithUI to choose its flow.
	 */
	public static void login(Activity activity, final LoginCallBack callBack, boolean loginWithUI) {
		LocalConfig.setActivity(activity);
		LoginLauncher.login(activity, callBack, loginWithUI);
	}

	/**
	 * Marks the user logged out, logs out with no callback and clears the session before
	 * SwitchAccountTask starts. The task gets the registered listener, which may be null.
	 */
	public static void switchAccount(Activity activity) {
		LocalConfig.getInstance().setLoggedIn(false);
		LogoutManager.logout(activity, null);
		LogoutManager.clearSession();
		SwitchAccountTask.start(activity, switchAccountListener);
	}

	public static void reInit() {
		// Restarts with the activity, screen type and callback from the last init call.
		SdkInitTask.start(currentActivity, LocalConfig.screenType, initCallback);
	}

	public static void logOff(Activity activity, final LogOffCallBack callback) {
		// Maps the HTTP result onto LogOffCallBack: success passes the response string on, and
		// failure drops the code and message. Both are skipped when callback is null.
		LogoutManager.logOff(new HttpCallBack<String>() {
				@Override
				public void onSuccess(String s) {
					if (callback != null) {
						callback.success(s);
					}
				}

				@Override
				public void onFailure(int i, String s) {
					if (callback != null) {
						callback.faild();
					}
				}
			}
		);
	}

	/**
	 * Configures AppLog with the numeric app id as text and the channel "default", routes its log
	 * output through LogUtils, then starts it. init passes the same activity as both context and
	 * activity.
	 */
	public static void initToutiao(Context context, int appId, Activity activity){
		LogUtils.log("toutiao", "toutiaoid"+appId);
		InitConfig config = new InitConfig(String.valueOf(appId), "default");
		config.setUriConfig(0);
		AppLog.setEncryptAndCompress(false);
		config.setAutoTrackEnabled(true);
		config.setLogger(new ILogger() {
			@Override
			public void log(String message, Throwable throwable) {
				LogUtils.log(message);
			}
		});
		config.setEnablePlay(true);
		config.setAbEnable(true);
		config.setAutoStart(true);
		AppLog.init(context, config, activity);
	}

}
