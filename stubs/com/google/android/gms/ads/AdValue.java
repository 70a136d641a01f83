/*
 * Stand-in for the Google Mobile Ads SDK (see README: stubs/), which is not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
