/*
 * Runs CheckUtil's check against the Robolectric application and asserts what it reports. The
 * first run has no licence server running. The second runs while a LicenceServer is up, and the
 * refusal also clears CheckUtil.enable.
 */
package com.velrotor.tx.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import example.vendor.plugin.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The licence server stand-in is the JDK's HTTPS server; it runs in this sandbox only without
 * Robolectric's Conscrypt provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LicenceCheckTest {

    /**
     * Polls up to 400 times at 50 ms, about 20 seconds, and idles the main looper each round so a
     * callback posted there can run. Returns the first "result message" line; if none arrived,
     * results.get(0) throws.
     */
    private static String check() throws InterruptedException {
        List<String> results = new ArrayList<>();
        CheckUtil.getInstance().check(RuntimeEnvironment.getApplication(), (res, msg) -> results.add(res + " " + msg));
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    @Test
    public void checkIsRefusedByTheLicenceServerAndKeepsItsValuesWithoutOne() throws Exception {
        CheckUtil.enable = true;
        CheckUtil.msg = "earlier";
        // With no server reachable, the check reports the preset static values unchanged: enable
        // true and msg "earlier".
        assertEquals("true earlier", check());

        LicenceServer server = new LicenceServer();
        try {
            // Once the server runs, the message is the server's refusal text and enable ends up
            // false.
            assertEquals("false " + LicenceServer.REFUSAL, check());
            assertEquals(false, CheckUtil.enable);
        } finally {
            server.stop();
        }
    }
}
