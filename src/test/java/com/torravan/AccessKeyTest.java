/*
 * Runs the home screen under Robolectric against the app test rule's stub back end. It checks that
 * the BBPS and live-service tiles fetch an access key and open NPHomePage with the session, key,
 * app name, URL and colour extras. The live-service tile opens it for a result. Other tests cover
 * a refused key, an empty answer, a screen destroyed before the answer arrives and an unreachable
 * back end: each ends with a message or a closed progress and no new screen.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norvalia.AppConstants;
import com.novitypayrecharge.NPHomePage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The BBPS and live-service tiles: an access key from the back end, then the bill-payment screen. */
@RunWith(RobolectricTestRunner.class)
public class AccessKeyTest {
    @Rule
    public final App app = new App();

    /**
     * Both tiles must pass the same extras, so a single check covers them; the two keys must not
     * be empty.
     */
    private static void assertAccessExtras(HomePage home, Intent intent) {
        assertEquals(NPHomePage.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getStringExtra("sesionkey").isEmpty());
        assertFalse(intent.getStringExtra("accesskey").isEmpty());
        assertEquals(home.getString(R.string.app_name), intent.getStringExtra("app_name"));
        assertEquals("https://api.novitypay.com/NPWAPI/", intent.getStringExtra("URL"));
        assertEquals("#f1757a", intent.getStringExtra("Colour"));
    }

    @Test
    public void bbpsTileOpensTheBillPaymentScreenWithAnAccessKey() {
        HomePage home = app.signIn();
        App.clickTile(home, R.string.lbl_bbps);
        assertAccessExtras(home, App.awaitScreen(home));
        // Proves the extras came after a real call to the stub, not from stored values.
        assertTrue(app.server.calls().contains("NWLA_GetAccessKey"));
    }

    @Test
    public void liveServiceTileOpensItForAResult() {
        HomePage home = app.signIn();
        App.clickTile(home, R.string.liveservice);
        // A one-element array lets the lambda record the match, since a captured local variable
        // cannot be reassigned.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        App.idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            // Started results for other screens are skipped until NPHomePage shows up or idleUntil
            // gives up.
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(NPHomePage.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // The intent's text is the failure message, so a wrong request code shows which intent was
        // started.
        assertEquals(started[0].intent.toString(), AppConstants.npRequestCode, started[0].requestCode);
        assertAccessExtras(home, started[0].intent);
    }

    @Test
    public void refusedAccessKeyShowsTheServerMessage() {
        // Signs in with these credentials, which the stub rejects at the access-key call with its
        // own message.
        HomePage home = app.signIn("9876543210", "wrong", "482913");
        assertEquals("Invalid mobile number or password", App.awaitMessage(() -> App.clickTile(home, R.string.liveservice)));
        assertTrue(app.server.calls().contains("NWLA_GetAccessKey"));
        assertNull(App.nextScreen(home));
    }

    @Test
    public void emptyAnswerClosesTheProgressWithTheCommonError() {
        HomePage home = app.signIn();
        // Only the access-key call gets an empty answer; sign-in has already gone through
        // normally.
        app.server.answerEmpty("NWLA_GetAccessKey");
        assertEquals(home.getString(R.string.common_error), App.awaitMessage(() -> App.clickTile(home, R.string.lbl_bbps)));
        // The progress must be closed on this error path, not just on success.
        assertFalse(App.progressShown());
        assertNull(App.nextScreen(home));
    }

    @Test
    public void leavingTheHomeScreenBeforeTheAnswerOnlyClosesTheProgress() {
        HomePage home = app.signIn();
        // Queued ahead of the answer, so the screen is gone when the answer arrives.
        new Handler(Looper.getMainLooper()).post(() -> app.homeScreen.pause().stop().destroy());
        App.clickTile(home, R.string.lbl_bbps);
        // Progress closing marks the answer as handled, so the assertion after it runs only once
        // the work is done.
        App.idleUntil(() -> !App.progressShown());
        assertNull(App.nextScreen(home));
    }

    @Test
    public void unreachableBackendShowsTheCommonError() {
        HomePage home = app.signIn();
        // Closing the rule's server leaves the back end unreachable after sign-in, so the tile's
        // call fails.
        app.close();
        assertEquals(home.getString(R.string.common_error), App.awaitMessage(() -> App.clickTile(home, R.string.liveservice)));
        assertNull(App.nextScreen(home));
    }
}
