/*
 * Stand-in for the Google Mobile Ads SDK (see README: stubs/), which is not rebuilt here.
 * The stand-in's one input: the native ad that AdLoader serves for an ad unit id. No ad is built
 * in; whoever runs the library puts each one up.
 */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class StandInNativeAd {
    private static final Map<String, StandInNativeAd> SERVED = new HashMap<>();

    public String headline;
    public String body;
    public String callToAction;
    public String advertiser;
    public Double starRating;
    public Drawable icon;
    public Drawable media;
    public String mediationAdapterClassName;
    public long placementId;
    public long valueMicros;

    /** Serves ad for adUnitId from now on; null serves none. */
    public static void putUp(String adUnitId, StandInNativeAd ad) {
        SERVED.put(adUnitId, ad);
    }

    static StandInNativeAd servedFor(String adUnitId) {
        return SERVED.get(adUnitId);
    }
}
