/*
 * Outcome of FjdSdk.logOff: success gets the response string, and faild carries no details.
 */
package com.mellevia.sdk.api;

public interface LogOffCallBack {
    void success(String success);
    void faild();
}
