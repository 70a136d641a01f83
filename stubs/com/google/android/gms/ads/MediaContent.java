/*
 * Stand-in for the Google Mobile Ads SDK (see README: stubs/), which is not rebuilt here.
 * The media is one image.
 */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable mainImage;

    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
