// Stand-in for Adivery's placement listener (com.adivery.sdk.AdiveryListener): a class whose
// callbacks do nothing unless overridden, as the app calls super from its override.
package com.adivery.sdk;

public abstract class AdiveryListener {
    public void onInterstitialAdClosed(String placementId) {
    }
}
