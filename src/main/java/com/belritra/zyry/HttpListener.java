/*
 * Request callback: success receives the response body, failure an error string.
 */
package com.belritra.zyry;

public interface HttpListener {
    void onSuccess(String result);
    void onFailure(String errMsg);
}
