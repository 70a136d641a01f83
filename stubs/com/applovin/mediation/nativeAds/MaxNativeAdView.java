/*
 * Stand-in for the AppLovin MAX SDK (see README: stubs/), which is not rebuilt here.
 * Holds the binder's layout; being attached to a window is the impression of the ad loaded into it.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;
    Runnable impression;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        addView(binder.mainView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impression != null) {
            impression.run();
        }
    }
}
