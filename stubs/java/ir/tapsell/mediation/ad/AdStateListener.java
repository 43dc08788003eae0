// Stand-in for the Tapsell mediation SDK's app API (no registry serves it): what happens to a shown ad.
package ir.tapsell.mediation.ad;

import ir.tapsell.mediation.ad.show.AdShowCompletionState;

public interface AdStateListener {
    void onAdImpression();

    void onAdClicked();

    void onAdFailed(String message);

    interface Native extends AdStateListener {
    }

    interface Interstitial extends AdStateListener {
        void onAdClosed(AdShowCompletionState state);
    }

    interface Rewarded extends Interstitial {
        void onRewarded();
    }
}
