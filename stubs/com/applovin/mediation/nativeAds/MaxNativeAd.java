/*
 * Stand-in for the AppLovin MAX SDK (see README: stubs/), which is not rebuilt here.
 */
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    boolean expired;
    Runnable expiry;

    MaxNativeAd() {
    }

    public boolean isExpired() {
        return expired;
    }
}
