/** Stand-in for the ByteDance AppLog analytics SDK (not available here): logs init and events locally. */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";

    private static InitConfig config;
    private static boolean encryptAndCompress;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i(TAG, "init appId=" + initConfig.getAppId() + " channel=" + initConfig.getChannel());
        ILogger logger = initConfig.getLogger();
        if (logger != null) {
            logger.log("AppLog started", null);
        }
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        init(context, initConfig);
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
        Log.i(TAG, "setEncryptAndCompress " + enable);
    }

    /**
     * Only writes a log line, which the tests read back; the real AppLog SDK queues the event and
     * uploads it.
     */
    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + (params == null ? "{}" : params.toString()));
    }
}
