/*
 * Drives WaitDialog's timeout on Robolectric's main looper, whose clock wait() moves forward
 * instantly. showWaitDialog sets requestId, timeout and a listener that records the id passed to
 * onTimeout, then shows the dialog. The tests check that the dialog closes exactly at its timeout,
 * that reset restarts the count and the id current when the timeout fires is the one reported,
 * that dismiss stops the clock, and that 0 never times out.
 */
package com.iflytek.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaitDialogTest {

    /**
     * The ids handed to onTimeout, in order, shared by every dialog shown in one test.
     */
    private final List<Integer> timedOut = new ArrayList<Integer>();

    private WaitDialog showWaitDialog(Activity activity, int requestId, int timeout) {
        final WaitDialog dialog = new WaitDialog(activity);
        dialog.requestId = requestId;
        dialog.timeout = timeout;
        dialog.timeoutListener = new TimeoutListener() {
            @Override
            public void onTimeout(WaitDialog d, int id) {
                // Also checks that the listener is handed the very dialog that timed out.
                assertSame(dialog, d);
                timedOut.add(id);
            }
        };
        dialog.show();
        return dialog;
    }

    private static void wait(int ms) {
        // Runs every main-looper task due within ms of simulated time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theTimeoutClosesTheDialogAndNamesItsRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitDialog dialog = showWaitDialog(activity, 286, 30000);

        wait(29000);
        assertTrue(dialog.isShowing());
        assertTrue(timedOut.isEmpty());

        // 29000 + 1000 reaches the 30 s timeout exactly.
        wait(1000);
        assertFalse(dialog.isShowing());
        assertEquals(1, timedOut.size());
        assertEquals(286, (int) timedOut.get(0));
    }

    @Test
    public void resetCountsAgainForTheNextRequestAndDismissStopsTheClock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitDialog dialog = showWaitDialog(activity, 243, 30000);

        wait(20000);
        // Reset at 20 s; 20 s later is 40 s in all but only 20 s since the reset, so nothing fires
        // yet.
        dialog.reset();
        dialog.requestId = 1101;
        wait(20000);
        assertTrue(timedOut.isEmpty());
        // 30 s after the reset it fires, with the id assigned after reset, not the 243 it was
        // shown with.
        wait(10000);
        assertEquals(1101, (int) timedOut.get(0));

        timedOut.clear();
        WaitDialog done = showWaitDialog(activity, 7, 30000);
        done.dismiss();
        // Twice the timeout after dismiss, and still no call.
        wait(60000);
        assertTrue(timedOut.isEmpty());

        // 0 waits for as long as the request takes
        WaitDialog endless = showWaitDialog(activity, 8, 0);
        // Ten minutes of simulated time.
        wait(600000);
        assertTrue(endless.isShowing());
        assertTrue(timedOut.isEmpty());
    }
}
