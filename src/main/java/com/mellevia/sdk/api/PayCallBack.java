/*
 * No order data comes back on success; only failed carries a message.
 */
package com.mellevia.sdk.api;

/**
 * success is called once the order is paid; failed gets the reason otherwise.
 */
public interface PayCallBack {
    void success();
    void failed(String msg);
}
