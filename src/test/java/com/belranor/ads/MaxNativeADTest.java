/*
 * Checks MaxNativeAD against StandInMaxAd ads: ads are put up per unit id, loaded by idling the
 * main looper, shown as an overlay last in the activity's content view, and closed by the caller,
 * the close button or a paused activity. RecordingCallBack keeps the calls meant for the game, and
 * only() proves each expected event came exactly once. Time-based steps such as the close
 * countdown and expiry are driven by idleFor, which moves the looper's clock forward.
 */
package com.belranor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.nativeAds.StandInMaxAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MaxNativeADTest {
    private final RecordingCallBack callback = new RecordingCallBack();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /**
     * lifetimeMillis of 0 or less never expires; a positive value expires that long after the load
     * answer.
     */
    private void putUp(String adUnitId, long lifetimeMillis) {
        StandInMaxAd served = new StandInMaxAd();
        served.title = "Sky Farm";
        served.body = "Grow crops in the clouds.";
        served.callToAction = "Install";
        served.icon = new ColorDrawable(Color.GREEN);
        served.media = new ColorDrawable(Color.BLUE);
        served.networkName = "AppLovin";
        // These values come back unchanged in the loaded and revenue JSON under network, revenue,
        // precision, network_placement and placement.
        served.revenue = 0.0125;
        served.revenuePrecision = "exact";
        served.networkPlacement = "net-7";
        served.placement = "main_menu";
        served.lifetimeMillis = lifetimeMillis;
        StandInMaxAd.putUp(adUnitId, served);
    }

    private MaxNativeAD load(String adUnitId) {
        // Lifetime 0, so ads loaded here never expire during a test.
        putUp(adUnitId, 0);
        MaxNativeAD ad = new MaxNativeAD(adUnitId, activity, callback);
        ad.load();
        idle();
        return ad;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private View overlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void loadReportsTheAdOrTheError() throws Exception {
        MaxNativeAD ad = load("max-load");
        assertTrue(ad.canShow());
        JSONObject loaded = new JSONObject(callback.only("loaded"));
        assertEquals("AppLovin", loaded.getString("network"));
        // Delta 0: the double must come through exactly.
        assertEquals(0.0125, loaded.getDouble("revenue"), 0);
        assertEquals("exact", loaded.getString("precision"));
        assertEquals("net-7", loaded.getString("network_placement"));
        assertEquals("main_menu", loaded.getString("placement"));

        // Serving null makes the next load fail with MaxError code 204 naming the unit, and the ad
        // that had loaded can no longer show.
        StandInMaxAd.putUp("max-load", null);
        ad.load();
        idle();
        String error = callback.only("loadFailed");
        assertTrue(error, error.contains("204") && error.contains("max-load"));
        assertFalse(ad.canShow());
    }

    @Test
    public void expiredAdIsReportedAndCannotShow() {
        // 30,000 ms is 30 seconds from the load answer: after 29 seconds the ad still shows, and
        // one more second fires the expiry.
        putUp("max-expiry", 30_000);
        MaxNativeAD ad = new MaxNativeAD("max-expiry", activity, callback);
        ad.load();
        idle();
        idleFor(29);
        assertTrue(ad.canShow());
        idleFor(1);
        callback.only("expired");
        assertFalse(ad.canShow());
    }

    @Test
    public void showControlHidesTheExtraAreasAndCloseFollowsTheCountdown() {
        MaxNativeAD ad = load("max-show");
        // false keeps top2 and bottom2 visible; show(true) after a reload hides both.
        ad.show(false);
        idle();
        View overlay = overlay();
        assertEquals("Sky Farm", ((TextView) overlay.findViewById(R.id.xa_inters_title)).getText().toString());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.top2).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.bottom2).getVisibility());
        TextView delay = overlay.findViewById(R.id.delay_time);
        View close = overlay.findViewById(R.id.b2x_inters_close_left);
        // Countdown: 0s after 3 seconds with close GONE, then close VISIBLE after the fourth.
        idleFor(3);
        assertEquals("0s", delay.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        idleFor(1);
        assertEquals(View.GONE, delay.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        // The ad must be loaded again after close before it can show.
        ad.close();
        ad.load();
        idle();
        ad.show(true);
        idle();
        assertEquals(View.GONE, overlay().findViewById(R.id.top2).getVisibility());
        assertEquals(View.GONE, overlay().findViewById(R.id.bottom2).getVisibility());
    }

    @Test
    public void showPaysRevenueAndAClickOnTheCallToActionIsReported() throws Exception {
        MaxNativeAD ad = load("max-paid");
        ad.show(false);
        idle();
        // The shown ad view pays when attached to a window, so exactly one revenue call follows
        // the show.
        assertEquals("main_menu", new JSONObject(callback.only("revenue")).getString("placement"));

        overlay().findViewById(R.id.xa_inters_click_btn).performClick();
        assertEquals("AppLovin", new JSONObject(callback.only("clicked")).getString("network"));
    }

    @Test
    public void closeByTheCallerTheButtonOrThePausingActivity() {
        MaxNativeAD ad = load("max-close");
        ad.show(false);
        idle();
        View overlay = overlay();
        // A close by the caller detaches the overlay at once and reports false.
        ad.close();
        assertNull(overlay.getParent());
        assertEquals("false", callback.only("closed"));
        assertFalse(ad.canShow());

        callback.calls.clear();
        ad.load();
        idle();
        ad.show(false);
        idle();
        // 4 seconds pass after the first show but only 2 after the second, and close is expected
        // visible, so a repeated show must not restart the countdown.
        idleFor(2);
        ad.show(false);
        idle();
        idleFor(2);
        View close = overlay().findViewById(R.id.b2x_inters_close_left);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals("true", callback.only("closed"));

        callback.calls.clear();
        ad.load();
        idle();
        ad.show(false);
        idle();
        // Pausing the activity closes the shown ad and reports false.
        controller.pause();
        assertEquals("false", callback.only("closed"));
    }
}
