/*
 * Stand-in for the AppLovin MAX SDK (see README: stubs/), which is not rebuilt here.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
