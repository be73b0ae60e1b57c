package com.mellevia.sdk.api;

/**
 * Answers the level report of updateLevel, as EnterGameCallBack answers enterGame.
 */
public interface UpdateRoleCallBack extends EnterGameCallBack {
}
