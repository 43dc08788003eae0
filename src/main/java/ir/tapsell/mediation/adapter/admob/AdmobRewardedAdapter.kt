/*
 * Loads and shows AdMob rewarded ads for mediation requests. requestNewAd starts one
 * RewardedAd.load on uiExecutor for each mediation request id, and each load gets a
 * RewardedLoadCallback bound to that id. showAd later looks the ad up in adCache by the same id.
 * When it shows the ad, it connects paid-event and full-screen callbacks to the caller's listener
 * and reports the reward through cpuExecutor.
 */
package ir.tapsell.mediation.adapter.admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import ir.tapsell.internal.cpuExecutor
import ir.tapsell.internal.uiExecutor
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.ad.request.AdapterRequest
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.adnetwork.adapter.AdNotFoundException
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.adnetwork.adapter.RewardedAdapter

class AdmobRewardedAdapter(val adRequestStateAdapter: RequestStateAdapter, val context: Context) :
    RewardedAdapter() {
    // Loaded ads keyed by mediation request id
    val adCache: MutableMap<String, RewardedAd> = mutableMapOf()

    override fun requestNewAd(
        request: AdapterRequest.Rewarded,
        activity: Activity?,
        listener: AdNetworkRequestListener
    ) {
        request.mediationRequestIds.forEach {
            uiExecutor {
                RewardedAd.load(
                    activity ?: context,
                    request.zoneId,
                    AdRequest.Builder().build(),
                    RewardedLoadCallback(this, it, listener)
                )
            }
        }
    }

    override fun showAd(
        id: String,
        options: AdOptions.Rewarded?,
        activity: Activity,
        listener: AdapterAdStateListener.Rewarded
    ) {
        // An id with no cached ad fails here with AdNotFoundException, before anything is queued
        // on uiExecutor.
        val rewardedAd = adCache[id] ?: throw AdNotFoundException(AdNetwork.Name.Admob, AdType.REWARDED, id)
        uiExecutor {
            rewardedAd.setOnPaidEventListener(PaidEventCallback(listener))
            rewardedAd.setFullScreenContentCallback(FullScreenCallback(listener))
            // The reward callback is handed to cpuExecutor before onRewarded is called on the
            // listener.
            rewardedAd.show(activity) { cpuExecutor { listener.onRewarded() } }
        }
    }
}
