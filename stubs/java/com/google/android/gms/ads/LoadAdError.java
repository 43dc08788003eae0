// Stand-in for Google Mobile Ads (no usable API jar is served): why an ad failed to load.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
