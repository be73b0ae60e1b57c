/*
 * GameManager calls it on the main thread and skips it when it is null.
 */
package com.mellevia.sdk.api;

/**
 * Answers the role report of enterGame.
 */
public interface EnterGameCallBack {
    void success();
    void failed(String msg);
}
