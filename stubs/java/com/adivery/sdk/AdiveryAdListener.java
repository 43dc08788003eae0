// Stand-in for Adivery's native-ad listener (com.adivery.sdk.AdiveryAdListener).
package com.adivery.sdk;

public abstract class AdiveryAdListener {
    public void onAdLoaded() {
    }
}
