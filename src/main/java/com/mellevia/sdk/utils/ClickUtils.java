/*
 * A global click throttle shared by every caller of canClick.
 */
package com.mellevia.sdk.utils;

import android.os.SystemClock;

/**
 * Drops a click that follows the last accepted one within MIN_CLICK_DELAY_TIME.
 */
public class ClickUtils {

    public static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts one interval in the past so the very first click passes: 0 - (-500) = 500, which is
     * not below 500.
     */
    public static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move lastClickTime. If a click is accepted at 1000, one at
        // 1300 is dropped and one at 1500 passes.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
