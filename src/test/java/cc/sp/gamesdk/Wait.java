/*
 * Lets tests wait for answers that arrive on worker threads: until polls a condition while running
 * the main looper, and settle drains outstanding work and takes down the floating overlays at the
 * end of a test.
 */
package cc.sp.gamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.sp.gamesdk.util.WindowUtils;
import cc.sp.gamesdk.widget.FloatMenuManager;

import java.util.concurrent.Callable;

/** Runs the main looper until the condition holds (requests answer on worker threads). */
public final class Wait {
    public static void until(Callable<Boolean> condition) throws Exception {
        // 500 rounds of idle plus a 20 ms sleep give roughly 10 s before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }

    /**
     * Ends a test cleanly: requests still under way answer, and the floating button and the top
     * overlay (process-wide singletons) are removed, so nothing lands in the next test.
     */
    public static void settle() throws Exception {
        // 15 rounds of 20 ms give about 300 ms for late replies to post back before the overlays
        // are removed.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        FloatMenuManager.getInstance().hideFloatMenu();
        WindowUtils.hidePopupWindow();
    }
}
