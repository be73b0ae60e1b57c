/*
 * One method without arguments, so exit cannot tell success from failure.
 */
package com.mellevia.sdk.api;

/**
 * Runs once the logout of handleBackAction has finished, whether it succeeded or not.
 */
public interface ExitCallBack {
    void exit();
}
