/*
 * SDKUtils registers one that logs in again after each switch.
 */
package com.mellevia.sdk.api;

/**
 * Called when the switch account task has reloaded the local data.
 */
public interface SwitchAccountCallBack {
    void finish();
}
