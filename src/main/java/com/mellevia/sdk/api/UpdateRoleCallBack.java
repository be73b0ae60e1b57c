package com.mellevia.sdk.api;

/**
 * Answers the level report of updateLevel.
 */
public interface UpdateRoleCallBack {
    void success();
    void failed(String msg);
}
