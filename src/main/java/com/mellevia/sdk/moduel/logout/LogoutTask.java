/*
 * A BaseTask that makes the blocking user/logout request in doInBackground and reports the outcome
 * in onPostExecute.
 */
package com.mellevia.sdk.moduel.logout;

import android.app.Activity;

import com.mellevia.sdk.base.BaseTask;
import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;
import com.mellevia.sdk.http.HttpResult;

import org.json.JSONObject;

/**
 * Logs the current user out on the server. The token is taken when the task is made, so the
 * session may be cleared while the request runs.
 */
public class LogoutTask extends BaseTask<HttpResult<JSONObject>> {

    public Activity activity;
    public HttpCallBack<String> callBack;
    public HttpRequest request = new HttpRequest();

    public LogoutTask(Activity activity, HttpCallBack<String> callBack) {
        this.activity = activity;
        this.callBack = callBack;
        request.setUrl("user/logout");
        request.addToken();
    }

    @Override
    public HttpResult<JSONObject> doInBackground() {
        return HttpClient.requestSync(request);
    }

    @Override
    public void onPostExecute(HttpResult<JSONObject> result) {
        // With a null callback the logout is fire-and-forget; the request has already run by this
        // point.
        if (callBack == null) {
            return;
        }
        // isSuccess decides between the two callback methods, so exactly one of them is called per
        // task.
        if (result.isSuccess()) {
            // Success passes result.msg, not the reply data, to the callback.
            callBack.onSuccess(result.msg);
        } else {
            callBack.onFailure(result.code, result.msg);
        }
    }
}
