/*
 * Stand-in for the Google Mobile Ads SDK (see README: stubs/), which is not rebuilt here.
 * One loaded ad, made from what was put up with StandInNativeAd.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInNativeAd;

public class NativeAd {
    private final StandInNativeAd served;
    private final AdListener adListener;
    private OnPaidEventListener paidEventListener;

    public NativeAd(StandInNativeAd served, AdListener adListener) {
        this.served = served;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return served.headline;
    }

    public String getBody() {
        return served.body;
    }

    public String getCallToAction() {
        return served.callToAction;
    }

    public String getAdvertiser() {
        return served.advertiser;
    }

    public Double getStarRating() {
        return served.starRating;
    }

    public Image getIcon() {
        return served.icon == null ? null : new Image(served.icon);
    }

    public MediaContent getMediaContent() {
        return new MediaContent(served.media);
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(served.mediationAdapterClassName);
    }

    public long getPlacementId() {
        return served.placementId;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    /** The stand-in holds nothing to release, so this may be called any number of times. */
    public void destroy() {
    }

    void recordImpression() {
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(new AdValue(served.valueMicros));
        }
    }

    void recordClick() {
        adListener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /**
     * Offers only getDrawable, while the SDK's Image also gives getUri and getScale.
     */
    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
