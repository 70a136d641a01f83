/*
 * Stand-in for the AppLovin MAX SDK (see README: stubs/), which is not rebuilt here.
 * The stand-in's one input: the native ad that MaxNativeAdLoader serves for an ad unit id. No ad
 * is built in; whoever runs the library puts each one up.
 */
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class StandInMaxAd {
    private static final Map<String, StandInMaxAd> SERVED = new HashMap<>();

    public String title;
    public String body;
    public String callToAction;
    public Drawable icon;
    public Drawable media;
    public String networkName;
    public double revenue;
    public String revenuePrecision;
    public String networkPlacement;
    public String placement;
    /** How long after loading the ad expires; 0 or less: never. */
    public long lifetimeMillis;

    /** Serves ad for adUnitId from now on; null serves none. */
    public static void putUp(String adUnitId, StandInMaxAd ad) {
        SERVED.put(adUnitId, ad);
    }

    static StandInMaxAd servedFor(String adUnitId) {
        return SERVED.get(adUnitId);
    }
}
