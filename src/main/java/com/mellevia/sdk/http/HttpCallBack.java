/*
 * HttpClient.request calls onSuccess when the result code is 0, and onFailure otherwise.
 */
package com.mellevia.sdk.http;

/**
 * Both methods run on the main thread.
 */
public interface HttpCallBack<T> {
    void onSuccess(T t);
    void onFailure(int code, String msg);
}
