/*
 * Checks that the Robolectric application is the SDK's SPApplication, registered as its singleton
 * and also a GameAplication, and that starting it puts a token on the clipboard.
 */
package cc.sp.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.sp.sdk.SPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithX5AndCopiesPushToken() {
        SPApplication app = (SPApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SPApplication.getInstance());
        assertTrue(app instanceof GameAplication);
        // Runs the work that start-up posted to the main looper, so the clipboard is filled before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String token = clipboard.getText().toString();
        // The token must be exactly 40 lowercase hex characters.
        assertEquals(40, token.length());
        assertTrue(token.matches("[0-9a-f]+"));
    }
}
