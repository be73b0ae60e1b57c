/*
 * Provides two ways to POST to a server, plus helpers that build and sign the request. HttpPost
 * uses a fresh Volley queue with form parameters and judges the reply by its JSON "code".
 * HttpPostRequest serializes a map to JSON on a new thread and signs it with getMD5Str over the
 * body plus a timestamp. When the connection fails, it offers a retry through a dialog. getHashMap
 * supplies the base fields every signed body starts from.
 */
package com.belritra.zyry;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.MessageDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    public static void HttpPost(Activity that, String url, final Map<String, String> map, final HttpListener httpListener) {

        // A new queue is made per call, and each callback stops it once the single request
        // finishes.
        RequestQueue mQueue = Volley.newRequestQueue(that);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    mQueue.stop();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // Codes 0 and 1 both count as success, and the listener gets the raw
                        // response text either way. Bodies that cannot be parsed go to failure.
                        if (code == 1 || code == 0) {

                            httpListener.onSuccess(response);
                        } else {

                            httpListener.onFailure(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        httpListener.onFailure(response);
                    }
                }, volleyError -> {
                    mQueue.stop();
                    // Network errors are reported as a built JSON string with code -1, matching
                    // the shape of a server error reply.
                    JSONObject errResponse = new JSONObject();
            try {
                errResponse.put("code", -1);
                errResponse.put("msg", "网络异常");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpListener.onFailure(errResponse.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Null or empty values are dropped and only logged, so a key mapped to "" is never
                // sent. A null map sends no form parameters.
                if (map != null) {
                    Map<String, String> paramsMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry.getValue() != null && !entry.getValue().equals("")) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        } else {
                            Log.w("HttpUtils", entry.getKey() + " is null");
                        }
                    }
                    return paramsMap;
                }
                return null;
            }
        };
        mQueue.add(stringRequest);
        mQueue.start();
    }

    public static void HttpPostRequest(boolean isSendToken, String url, Map<String, Object> map, HttpListener httpListener) {

        // All work, including both listener callbacks, runs on this new thread rather than the
        // main thread.
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                // 创建一个URL对象
                URL postUrl = new URL(url);
                connection = (HttpURLConnection) postUrl.openConnection();

                // 设置请求类型
                connection.setRequestMethod("POST");
                // 设置可读可写参数
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // 设置连接超时为3秒
                connection.setConnectTimeout(3000);
                // Connecting fails after 3 s and reading after 10 s; either timeout takes the
                // IOException path below.
                connection.setReadTimeout(10000);
                if (map == null || map.isEmpty()) {
                    httpListener.onFailure("Map is null!");
                }
                // 生成 timestamp
                long time = new Date().getTime();
                // 格式化参数JSON
                String MD5body = new Gson().toJson(map);
                // Spaces and newlines are stripped from the whole JSON, including inside string
                // values, so a value "a b" goes out as "ab". This same string is both signed and
                // sent, so signature and body match.
                String body = MD5body.replaceAll(" ", "").replace("\n", "");

                LogUtils.w("HttpRequest","body==="+ body);
                // sign=MD5(body + timestamp)
                String sign = getMD5Str(body + time);
                // The sign is the lowercase hex MD5 of the body followed by the millisecond time.
                // For example, body {"k":1} at time 1000 hashes "{"k":1}1000", and the same time
                // goes in the "time" header.
                connection.setRequestProperty("sign", sign);
                connection.setRequestProperty("time", Long.toString(time));
                if (isSendToken) {
                    String token = (String) map.get("token");
                    connection.setRequestProperty("token", token);
                }
                // 获取URLConnection对象对应的输出流
                OutputStream out = connection.getOutputStream();
                // 发送请求参数
                out.write(body.getBytes());
                // flush输出流的缓冲
                out.flush();
                // 关闭输出流
                out.close();

                // 获取响应状态
                if (connection.getResponseCode() == 200) {
                    // 获取响应内容体
                    InputStream in = connection.getInputStream();
                    // Lines are joined without their line breaks, so a multi-line reply reaches
                    // the listener as one line.
                    BufferedReader read = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    String valueString;
                    StringBuilder bufferRes = new StringBuilder();
                    while ((valueString = read.readLine()) != null) {
                        bufferRes.append(valueString);
                    }
                    read.close();
                    in.close();

                    LogUtils.w("Http POST request success", bufferRes + "url" + url);
                    httpListener.onSuccess(bufferRes.toString());
                } else {
                    LogUtils.w("Http POST request Fail", connection.getResponseCode() + "url" + url);
                    httpListener.onFailure("http fail,errCode=" + connection.getResponseCode());
                }
            } catch (IOException e) {
                // On a connection failure the listener is told at once, and the dialog's button
                // reruns the whole request with the same arguments. One listener may therefore
                // receive onSuccess later, after this onFailure.
                MessageDialog.build()
                        .setTheme(DialogX.THEME.LIGHT)
                        .setTitle("提示")
                        .setMessage("网络连接失败！")
                        .setOkButton("重新连接")
                        .setOkButton((baseDialog, v) -> {
                            HttpPostRequest(isSendToken, url, map, httpListener);
                            return false;
                        })
                        .setCancelable(false)
                        .show();
                httpListener.onFailure("网络异常,msg:-1");
            } finally {
                if (connection != null) connection.disconnect();
            }
        }).start();
    }

    /**
     * Each call returns a fresh map, so callers can add fields without affecting each other. The
     * three fixed entries appear in every body built from it.
     */
    public static HashMap<String, Object> getHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("game_id", 1);
        hashMap.put("sdk", 45);
        hashMap.put("platform", 2);
        return hashMap;
    }

    public static String getMD5Str(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Signum 1 keeps the digest positive and %032x left-pads with zeros, so a digest starting
        // 0x0a yields "0a..." rather than a 31-digit string.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
