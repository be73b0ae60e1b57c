/*
 * Posts the current role from LocalConfig, together with the user's token, to the SDK server as
 * either an enter report or a level report. The outcome goes to the optional game callback on the
 * main thread. updateLevel is the same call with levelUp set and the stored activity.
 */
package com.mellevia.sdk.moduel.game;

import android.app.Activity;

import com.mellevia.sdk.api.EnterGameCallBack;
import com.mellevia.sdk.api.UpdateRoleCallBack;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;
import com.mellevia.sdk.local.LocalConfig;

import org.json.JSONObject;

/**
 * Reports the role in LocalConfig to the SDK server.
 */
public class GameManager {

    /**
     * levelUp reports a new level of a role already in the game.
     */
    public static void enterGame(Activity activity, final EnterGameCallBack callBack, boolean levelUp) {
        // Precondition: setRoleInfo must have run, since every field of the role is read.
        RoleInfo info = LocalConfig.getInstance().getRoleInfo();
        HttpRequest request = new HttpRequest();
        // Both paths are relative, so HttpClient puts the server URL in front of them.
        request.setUrl(levelUp ? "role/level" : "role/enter");
        request.addToken();
        request.putString("serverId", info.serverID);
        request.putString("serverName", info.serverName);
        request.putString("roleId", info.roleId);
        request.putString("roleName", info.roleName);
        request.putString("roleLevel", info.roleLevel);
        HttpClient.request(request, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // The callback is optional; with null, the outcome is ignored.
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callBack != null) {
                    callBack.failed(msg);
                }
            }
        });
    }

    public static void updateLevel(UpdateRoleCallBack callBack) {
        enterGame(LocalConfig.getActivity(), callBack, true);
    }
}
