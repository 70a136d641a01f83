/*
 * Stand-in for the Google Mobile Ads SDK (see README: stubs/), which is not rebuilt here.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
