/*
 * Stand-in for the AppLovin MAX SDK (see README: stubs/), which is not rebuilt here.
 * One loaded ad, made from what was put up with StandInMaxAd.
 */
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.StandInMaxAd;

public class MaxAd {
    private final StandInMaxAd served;
    private final MaxNativeAd nativeAd;

    public MaxAd(StandInMaxAd served, MaxNativeAd nativeAd) {
        this.served = served;
        this.nativeAd = nativeAd;
    }

    public String getNetworkName() {
        return served.networkName;
    }

    public double getRevenue() {
        return served.revenue;
    }

    public String getRevenuePrecision() {
        return served.revenuePrecision;
    }

    public String getNetworkPlacement() {
        return served.networkPlacement;
    }

    public String getPlacement() {
        return served.placement;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
