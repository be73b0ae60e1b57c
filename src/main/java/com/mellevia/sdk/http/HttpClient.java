/*
 * Performs the SDK's JSON-over-POST calls. requestSync opens a connection, writes request.params
 * as a UTF-8 JSON body, reads the whole answer and maps it into an HttpResult. request wraps
 * requestSync in a BaseTask, so the blocking part runs on a worker thread and the callback runs on
 * the main thread. Every transport failure gives a non-zero code, so isSuccess is false: an HTTP
 * status other than 200, an I/O error or a body that is not JSON.
 */
package com.mellevia.sdk.http;

import com.mellevia.sdk.base.BaseTask;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request as a JSON body and reads the {"code","msg","data"} answer.
 */
public class HttpClient {

    /**
     * Blocks, so it runs on a worker thread. A transport failure gives code -1.
     */
    public static HttpResult<JSONObject> requestSync(HttpRequest request) {
        HttpResult<JSONObject> result = new HttpResult<>();
        // A relative path is appended to the server URL, so "role/enter" becomes getServerUrl() +
        // "role/enter". A url that starts with "http", such as the full one InitRequest builds, is
        // used as it is.
        String url = request.url.startsWith("http") ? request.url : LocalConfig.getInstance().getServerUrl() + request.url;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The connection waits at most 5 s and each read at most 10 s; either timeout ends in
            // the catch with code -1.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.params.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200 is returned as the code itself, for example 404, and the
            // body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                result.code = connection.getResponseCode();
                result.msg = "网络异常";
                return result;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A body without a numeric code counts as a failure (-1), and only a server code of 0
            // counts as success.
            result.code = json.optInt("code", -1);
            result.msg = json.optString("msg");
            result.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtils.error("HttpClient", url + " " + e);
            result.code = -1;
            result.msg = "网络异常";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Sends on a worker thread and answers the callback on the main thread.
     */
    public static void request(final HttpRequest request, final HttpCallBack<JSONObject> callBack) {
        new BaseTask<HttpResult<JSONObject>>() {
            @Override
            public HttpResult<JSONObject> doInBackground() {
                return requestSync(request);
            }

            @Override
            public void onPostExecute(HttpResult<JSONObject> result) {
                if (result.isSuccess()) {
                    callBack.onSuccess(result.data);
                } else {
                    callBack.onFailure(result.code, result.msg);
                }
            }
        }.execute();
    }
}
