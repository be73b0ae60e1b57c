/*
 * Holds one process-wide timestamp of the last SMS send, which the code dialogs read to compute
 * their 60-second countdown; zero means cleared.
 */
package com.mellevia.sdk.moduel.phone;

/**
 * 短信倒计时计时器
 */
public class SmsCooldown {

	private static long timestamp;

	public static long getTimestamp() {
		return timestamp;
	}

	public static void clearTimestamp() {
		timestamp = 0;
	}

	public static void recordTimestamp() {
		timestamp = System.currentTimeMillis();
	}

}
