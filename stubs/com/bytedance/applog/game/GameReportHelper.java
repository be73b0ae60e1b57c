/** Stand-in for the ByteDance AppLog game report helper (SDK not available here): reports via AppLog. */
package com.bytedance.applog.game;

import android.util.Log;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventUpdateLevel(int level) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("level", level);
        } catch (JSONException e) {
            Log.w(TAG, "bad level", e);
        }
        AppLog.onEventV3("update_level", obj);
    }
}
