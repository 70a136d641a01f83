/*
 * Stand-in for the AppLovin MAX SDK (see README: stubs/), which is not rebuilt here.
 * Loads the ad put up with StandInMaxAd for its unit id into the given view, or fails when there is
 * none.
 */
package com.applovin.mediation.nativeAds;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private static final int NO_FILL = 204;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener nativeAdListener;

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    /** The answer comes later, posted to the main looper. */
    public void loadAd(MaxNativeAdView view) {
        HANDLER.post(() -> {
            StandInMaxAd served = StandInMaxAd.servedFor(adUnitId);
            if (served == null) {
                nativeAdListener.onNativeAdLoadFailed(adUnitId,
                        new MaxError(NO_FILL, "No ad was put up for ad unit " + adUnitId));
                return;
            }
            MaxNativeAd nativeAd = new MaxNativeAd();
            MaxAd ad = new MaxAd(served, nativeAd);
            MaxNativeAdViewBinder binder = view.binder;
            ((TextView) view.findViewById(binder.titleTextViewId)).setText(served.title);
            ((TextView) view.findViewById(binder.bodyTextViewId)).setText(served.body);
            ((ImageView) view.findViewById(binder.iconImageViewId)).setImageDrawable(served.icon);
            ImageView media = new ImageView(view.getContext());
            media.setImageDrawable(served.media);
            ((ViewGroup) view.findViewById(binder.mediaContentViewGroupId)).addView(media,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Button callToAction = view.findViewById(binder.callToActionButtonId);
            callToAction.setText(served.callToAction);
            callToAction.setOnClickListener(v -> nativeAdListener.onNativeAdClicked(ad));
            view.impression = () -> revenueListener.onAdRevenuePaid(ad);
            nativeAd.expiry = () -> {
                nativeAd.expired = true;
                nativeAdListener.onNativeAdExpired(ad);
            };
            if (served.lifetimeMillis > 0) {
                HANDLER.postDelayed(nativeAd.expiry, served.lifetimeMillis);
            }
            nativeAdListener.onNativeAdLoaded(view, ad);
        });
    }

    /** A destroyed ad no longer expires, whichever loader loaded it. May be called again for the same ad. */
    public void destroy(MaxAd ad) {
        HANDLER.removeCallbacks(ad.getNativeAd().expiry);
    }
}
