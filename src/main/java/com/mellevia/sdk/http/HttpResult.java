/*
 * Carries one answer from HttpClient; on transport failures code holds -1 or the HTTP status
 * instead of a server code.
 */
package com.mellevia.sdk.http;

/**
 * code 0 is success; msg is the server message and data the payload.
 */
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
