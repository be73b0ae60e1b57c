/*
 * Base for the Robolectric tests. It starts the SDK and game servers once per JVM and puts their
 * URLs in system properties for the app to read. It resets the per-test server settings and the
 * click guard, and it provides waitFor and click to drive the main looper.
 */
package com.belritra.zyry;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.utils.ClickUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.GameServer;
import server.SdkServer;

/**
 * Starts the stand-in servers once, points the app at them, and waits on the app's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    public static SdkServer sdkServer;
    public static GameServer gameServer;

    @Before
    public void startServers() throws Exception {
        // The servers are static, so the first test starts them and every later test and class
        // shares them.
        if (sdkServer == null) {
            sdkServer = new SdkServer();
            gameServer = new GameServer();
            System.setProperty(LocalConfig.SERVER_URL_KEY, sdkServer.url());
            System.setProperty("zyry.hot_url", gameServer.url());
        }
        sdkServer.flags = 0;
        sdkServer.realNameRequired = false;
        // Each test starts with the last tap placed a full minimum delay before clock zero, so
        // taps from earlier tests cannot block its first tap.
        ClickUtils.lastClickTime = -ClickUtils.MIN_CLICK_DELAY_TIME;
    }

    /** Runs the main looper until the condition holds, giving worker threads time. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (System.nanoTime() < end) {
            // Checking right after each idle means work the looper has just run is seen at once.
            // The sleep then gives worker threads time before the next round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** A user's tap: later than the last one, then the main looper runs. */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
