/*
 * Plays the Unity game's part, with Robolectric as the Android host: it hands an Activity and a
 * NativeCallBack to AdmobNativeAD and MaxNativeAD, puts up one ad for each unit in the SDK
 * stand-ins, loads, shows and closes them. Run: mvn -q test -Dtest=UnityGameExample
 */
package com.belranor.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.applovin.mediation.nativeAds.StandInMaxAd;
import com.belranor.ads.AdmobNativeAD;
import com.belranor.ads.MaxNativeAD;
import com.belranor.ads.NativeCallBack;
import com.google.android.gms.ads.StandInNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Robolectric runs the Android classes on the JVM with a paused main looper, so the loads,
 * countdown ticks and expiries that the ads post wait until this test idles the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    /**
     * These unit ids must match between putUpAds and the constructors; a load for a unit with
     * nothing put up is answered with onNativeAdLoadFailed instead.
     */
    private static final String ADMOB_UNIT = "admob-native-unit";
    private static final String MAX_UNIT = "max-native-unit";

    /**
     * Prints each event the two ads send back, in the order the looper delivers them; onAdClosed
     * gets true for a click on the close button and false for a close by the caller or by the
     * activity pausing.
     */
    private final NativeCallBack game = new NativeCallBack() {
        @Override
        public void onNativeAdLoaded(String adJson) {
            System.out.println("onNativeAdLoaded " + adJson);
        }

        @Override
        public void onNativeAdLoadFailed(String errorMessage) {
            System.out.println("onNativeAdLoadFailed " + errorMessage);
        }

        @Override
        public void onNativeAdClicked(String adJson) {
            System.out.println("onNativeAdClicked " + adJson);
        }

        @Override
        public void onNativeAdExpired() {
            System.out.println("onNativeAdExpired");
        }

        @Override
        public void onRevenuePaid(String adJson) {
            System.out.println("onRevenuePaid " + adJson);
        }

        @Override
        public void onAdClosed(boolean user) {
            System.out.println("onAdClosed " + user);
        }
    };

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // for the overlays that show() adds.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The ads must be put up before the looper answers the loads below, since the answer looks
        // up what is served for the unit id at that moment.
        putUpAds();
        AdmobNativeAD admob = new AdmobNativeAD(ADMOB_UNIT, controller.get(), game);
        MaxNativeAD max = new MaxNativeAD(MAX_UNIT, controller.get(), game);

        admob.load();
        max.load();
        // Runs the queued load answers; before this idle canShow() would still be false for both
        // ads.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("AdMob canShow " + admob.canShow());
        System.out.println("MAX canShow " + max.canShow());
        admob.show();
        // false keeps the MAX overlay's top and bottom areas visible; show(true) hides them.
        max.show(false);
        // The countdown starts at 3s and reaches 0s after 3 seconds, and the close buttons appear
        // one second later, so 4 seconds show both; the MAX ad's one-hour lifetime keeps it from
        // expiring meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        System.out.println("closing the MAX ad");
        // Reports onAdClosed(false) and removes only the MAX overlay.
        max.close();
        System.out.println("the game goes to the background");
        // Pausing closes the AdMob overlay that is still up, again with onAdClosed(false).
        controller.pause();
    }

    private static void putUpAds() {
        StandInNativeAd admobAd = new StandInNativeAd();
        admobAd.headline = "Castle Builder";
        admobAd.body = "Raise walls, train knights.";
        admobAd.callToAction = "Play now";
        admobAd.advertiser = "Stone Studio";
        admobAd.starRating = 4.0;
        admobAd.icon = new ColorDrawable(Color.GRAY);
        admobAd.media = new ColorDrawable(Color.DKGRAY);
        // This adapter name is reported as the "network" field; a Facebook mediation adapter would
        // show the close button at once, with no countdown.
        admobAd.mediationAdapterClassName = "com.google.ads.mediation.admob.AdMobAdapter";
        admobAd.placementId = 1001;
        // Reported as "revenue" only when the ad is paid at show; the loaded event reports 0.
        admobAd.valueMicros = 2300;
        StandInNativeAd.putUp(ADMOB_UNIT, admobAd);

        StandInMaxAd maxAd = new StandInMaxAd();
        maxAd.title = "Puzzle Lagoon";
        maxAd.body = "Match shells, free the fish.";
        maxAd.callToAction = "Install";
        maxAd.icon = new ColorDrawable(Color.CYAN);
        maxAd.media = new ColorDrawable(Color.BLUE);
        maxAd.networkName = "AppLovin";
        maxAd.revenue = 0.004;
        maxAd.revenuePrecision = "estimated";
        maxAd.networkPlacement = "lagoon-native";
        maxAd.placement = "level_end";
        // 3,600,000 ms is one hour after the load answer; 0 or less would never expire.
        maxAd.lifetimeMillis = 3_600_000;
        StandInMaxAd.putUp(MAX_UNIT, maxAd);
    }
}
