// Stand-in for Google Mobile Ads (no usable API jar is served): callbacks of an ad shown full screen.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdImpression() {}
    public void onAdDismissedFullScreenContent() {}
}
