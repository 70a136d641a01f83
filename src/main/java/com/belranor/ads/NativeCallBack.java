/*
 * Callbacks an implementer receives for native ad loading, failures, clicks, expiry, revenue and
 * closing.
 */
package com.belranor.ads;

public interface NativeCallBack {
    void onNativeAdLoaded(String adUnitId);
    void onNativeAdLoadFailed(String errorMessage);
    void onNativeAdClicked(String adUnitId);
    void onNativeAdExpired();
    void onRevenuePaid(String adUnitId);
    void onAdClosed(boolean user);
}
