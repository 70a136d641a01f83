/*
 * Checks AdmobNativeAD against StandInNativeAd ads: each test puts up an ad for its own unit id,
 * loads it, shows it and reads the overlay that show() puts last in the activity's content view,
 * while RecordingCallBack keeps the calls meant for the game. Load answers, countdown ticks and
 * close handling are queued on the paused main looper, so every step whose result is checked first
 * idles it. The order is always put up, load, idle, show, idle; checking earlier sees the state
 * before the answer.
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

import com.google.android.gms.ads.StandInNativeAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdmobNativeADTest {
    private static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    /**
     * JUnit builds a new test object for each test, so each test starts with an empty call list.
     */
    private final RecordingCallBack callback = new RecordingCallBack();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /**
     * Returns the ad so a test can change its fields after putting it up but before loading it.
     */
    private StandInNativeAd putUp(String adUnitId, String adapterClassName) {
        StandInNativeAd served = new StandInNativeAd();
        served.headline = "Sky Farm";
        served.body = "Grow crops in the clouds.";
        served.callToAction = "Install";
        served.advertiser = "Cloud Games";
        served.starRating = 4.5;
        served.icon = new ColorDrawable(Color.GREEN);
        served.media = new ColorDrawable(Color.BLUE);
        served.mediationAdapterClassName = adapterClassName;
        served.placementId = 42;
        served.valueMicros = 1500;
        StandInNativeAd.putUp(adUnitId, served);
        return served;
    }

    /**
     * Idles after load so the ad is ready when show() runs, and after show so the overlay and its
     * first countdown step are in place.
     */
    private AdmobNativeAD loadAndShow(String adUnitId) {
        AdmobNativeAD ad = new AdmobNativeAD(adUnitId, activity, callback);
        ad.load();
        idle();
        ad.show();
        idle();
        return ad;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last child of the content view is the overlay only while show() adds it on top; after a
     * close it is detached.
     */
    private View overlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void loadReportsTheAdOrTheFailure() throws Exception {
        putUp("admob-load", ADMOB_ADAPTER);
        AdmobNativeAD ad = new AdmobNativeAD("admob-load", activity, callback);
        ad.load();
        // The load answer is still queued, so the ad cannot show yet.
        assertFalse(ad.canShow());
        idle();
        assertTrue(ad.canShow());
        JSONObject loaded = new JSONObject(callback.only("loaded"));
        assertEquals(ADMOB_ADAPTER, loaded.getString("network"));
        // At load time revenue is 0; the 1500 micros value comes only with the paid event at show.
        assertEquals(0, loaded.getLong("revenue"));
        assertEquals(42, loaded.getLong("placement"));

        // null serves nothing, so the load fails with a message that names the unit.
        StandInNativeAd.putUp("admob-none", null);
        AdmobNativeAD none = new AdmobNativeAD("admob-none", activity, callback);
        none.load();
        idle();
        assertTrue(callback.only("loadFailed").contains("admob-none"));
        assertFalse(none.canShow());
    }

    @Test
    public void showPutsTheAdOverTheContentAndOffersCloseAfterTheCountdown() {
        StandInNativeAd served = putUp("admob-show", ADMOB_ADAPTER);
        // A null body is expected to leave its view INVISIBLE, keeping its space, but a null icon
        // makes its view GONE.
        served.body = null;
        served.icon = null;
        AdmobNativeAD ad = loadAndShow("admob-show");
        // A second show on the shown ad must not disturb the overlay; the countdown below is still
        // expected to read 3s.
        ad.show();
        idle();

        View overlay = overlay();
        assertEquals("Sky Farm", ((TextView) overlay.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) overlay.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals("Cloud Games", ((TextView) overlay.findViewById(R.id.ad_advertiser)).getText().toString());
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.ad_body).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.ad_app_icon).getVisibility());

        TextView delay = overlay.findViewById(R.id.delay_time);
        View close = overlay.findViewById(R.id.inters_close_left);
        // Worked through: 3s right after show, 0s after 3 seconds with close still GONE, then
        // after a fourth second the countdown is GONE and close VISIBLE.
        assertEquals("3s", delay.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0s", delay.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, delay.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
    }

    @Test
    public void metaMediatedAdOffersCloseAtOnce() {
        // With a Facebook mediation adapter the close button is expected to be visible at once.
        putUp("admob-meta", "com.google.ads.mediation.facebook.FacebookMediationAdapter");
        loadAndShow("admob-meta");
        assertEquals(View.VISIBLE, overlay().findViewById(R.id.inters_close_left).getVisibility());
    }

    @Test
    public void showPaysAndAClickOnTheCallToActionIsReported() throws Exception {
        putUp("admob-paid", ADMOB_ADAPTER);
        loadAndShow("admob-paid");
        // only() also proves that exactly one paid event came with the show.
        assertEquals(1500, new JSONObject(callback.only("revenue")).getLong("revenue"));

        overlay().findViewById(R.id.ad_call_to_action).performClick();
        assertEquals(ADMOB_ADAPTER, new JSONObject(callback.only("clicked")).getString("network"));
    }

    @Test
    public void closeButtonClosesOnceAndPausingTheActivityClosesToo() {
        putUp("admob-close", ADMOB_ADAPTER);
        AdmobNativeAD ad = loadAndShow("admob-close");
        View overlay = overlay();
        // Pausing is expected to close: one onAdClosed(false), the overlay detached and canShow()
        // false.
        controller.pause();
        assertEquals("false", callback.only("closed"));
        assertNull(overlay.getParent());
        assertFalse(ad.canShow());

        controller.resume();
        // Cleared so that only() counts the calls of the second round alone.
        callback.calls.clear();
        ad.load();
        idle();
        ad.show();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        overlay().findViewById(R.id.inters_close_left).performClick();
        // Pausing after the user's close must not report a second close; only() expects the single
        // true.
        controller.pause();
        assertEquals("true", callback.only("closed"));
    }
}
