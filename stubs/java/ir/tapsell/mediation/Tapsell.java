// Stand-in for the Tapsell mediation SDK's app API (no registry serves it), without network: initialization completes
// at once; every request succeeds with a fresh response id; showing an ad reports its normal end
// (native: impression; interstitial: closed; rewarded: rewarded, then closed as COMPLETED).
package ir.tapsell.mediation;

import android.app.Activity;
import android.content.Context;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;
import ir.tapsell.mediation.ad.views.ntv.NativeAdView;
import java.util.UUID;

public final class Tapsell {
    private Tapsell() {
    }

    public interface InitializationListener {
        void onInitializationComplete();
    }

    public static void setInitializationListener(InitializationListener listener) {
        listener.onInitializationComplete();
    }

    public static void setUserConsent(Context context, boolean consent) {
    }

    private static void request(RequestResultListener listener) {
        listener.onSuccess(UUID.randomUUID().toString());
    }

    public static void requestNativeAd(String zoneId, Activity activity, RequestResultListener listener) {
        request(listener);
    }

    public static void requestInterstitialAd(String zoneId, Activity activity, RequestResultListener listener) {
        request(listener);
    }

    public static void requestRewardedAd(String zoneId, Activity activity, RequestResultListener listener) {
        request(listener);
    }

    public static void showNativeAd(String responseId, NativeAdView view, Activity activity, AdStateListener.Native listener) {
        listener.onAdImpression();
    }

    public static void showInterstitialAd(String responseId, Activity activity, AdStateListener.Interstitial listener) {
        listener.onAdImpression();
        listener.onAdClosed(AdShowCompletionState.COMPLETED);
    }

    public static void showRewardedAd(String responseId, Activity activity, AdStateListener.Rewarded listener) {
        listener.onAdImpression();
        listener.onRewarded();
        listener.onAdClosed(AdShowCompletionState.COMPLETED);
    }
}
