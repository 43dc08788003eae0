// Stand-in for the Tapsell AdMob adapter's own helpers that did not come with it (the adapter
// package is not served by any registry): they turn AdMob's callbacks into the mediation
// listeners' calls.
package ir.tapsell.mediation.adapter.admob

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import ir.tapsell.internal.cpuExecutor
import ir.tapsell.internal.log.Tlog
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener

class RequestStateAdapter {
    fun adFailedToLoad(id: String, error: LoadAdError, listener: AdNetworkRequestListener) =
        listener.onFailure(id, error.message, emptyList())

    fun adLoaded(id: String, type: AdType, info: ResponseInfo, listener: AdNetworkRequestListener) {
        Tlog.trace("Admob", "$type ad loaded: $id")
        listener.onSuccess(id, emptyList())
    }
}

class RewardedLoadCallback(
    private val adapter: AdmobRewardedAdapter,
    private val id: String,
    private val listener: AdNetworkRequestListener
) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        adapter.adCache[id] = ad
        cpuExecutor { adapter.adRequestStateAdapter.adLoaded(id, AdType.REWARDED, ad.responseInfo, listener) }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        cpuExecutor { adapter.adRequestStateAdapter.adFailedToLoad(id, error, listener) }
    }
}

class PaidEventCallback(private val listener: AdapterAdStateListener.Rewarded) : OnPaidEventListener {
    override fun onPaidEvent(value: AdValue) = Tlog.trace("Admob", "onPaidEvent")
}

class FullScreenCallback(private val listener: AdapterAdStateListener.Rewarded) : FullScreenContentCallback() {
    override fun onAdImpression() = listener.onAdImpression()

    override fun onAdDismissedFullScreenContent() = listener.onAdClosed()
}
