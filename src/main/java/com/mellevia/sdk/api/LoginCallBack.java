/*
 * SDKUtils passes userId and token on to the game server; failures are only logged.
 */
package com.mellevia.sdk.api;

/**
 * success gets the account, user id and token of the logged-in user; failed gets the reason.
 */
public interface LoginCallBack {
    void success(String account, String userId, String token);
    void failed(String msg);
}
