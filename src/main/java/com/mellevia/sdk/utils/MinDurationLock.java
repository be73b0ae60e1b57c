/*
 * Pads a span of work to a minimum wall-clock length by sleeping in release; start must be called
 * first.
 */
package com.mellevia.sdk.utils;

/**
 * Makes the work between start and release take at least the given time, so a quick init does
 * not flash its screen.
 */
public class MinDurationLock {

    private final long minDuration;
    private long startTime;

    public MinDurationLock(long minDuration) {
        this.minDuration = minDuration;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Sleeps for what is left of the minimum time; never longer than the minimum itself.
     */
    public void release() {
        // With a 1000 ms minimum, a release 300 ms after start sleeps 700 ms, and a release after
        // 1200 ms does not sleep. min caps the wait if the clock went back.
        long remaining = Math.min(minDuration, minDuration - (System.currentTimeMillis() - startTime));
        if (remaining > 0) {
            try {
                Thread.sleep(remaining);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and cuts the wait short.
                Thread.currentThread().interrupt();
            }
        }
    }
}
