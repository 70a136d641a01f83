/*
 * Callbacks an implementer receives for native ad loading, failures, clicks, expiry, revenue and
 * closing.
 */
package com.belranor.ads;

public interface NativeCallBack {
    void onNativeAdLoaded(String adJson);
    void onNativeAdLoadFailed(String errorMessage);
    void onNativeAdClicked(String adJson);
    void onNativeAdExpired();
    void onRevenuePaid(String adJson);
    void onAdClosed(boolean user);
}
