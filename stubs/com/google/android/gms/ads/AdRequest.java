/*
 * Stand-in for the Google Mobile Ads SDK (see README: stubs/), which is not rebuilt here.
 * The stand-in's requests carry nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
