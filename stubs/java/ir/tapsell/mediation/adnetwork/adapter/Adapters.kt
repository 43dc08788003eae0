// Stand-in for the Tapsell mediation SDK's adapter contracts (not served by any registry): the base
// classes an ad-network adapter extends and the listeners it reports to.
package ir.tapsell.mediation.adnetwork.adapter

import android.app.Activity
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.ad.request.AdapterRequest
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.AdOptions

class AdNotFoundException(network: AdNetwork.Name, type: AdType, id: String) :
    Exception("$network $type ad not found: $id")

interface AdapterAdStateListener {
    fun onAdClicked()
    fun onAdImpression()

    interface Rewarded : AdapterAdStateListener {
        fun onRewarded()
        fun onAdClosed()
    }

    interface PreRoll : AdapterAdStateListener, AdapterPreRollAdListener {
        fun onAdFailed(message: String)
    }
}

interface AdapterPreRollAdListener {
    fun onVastAvailable(url: String)
}

abstract class RewardedAdapter {
    abstract fun requestNewAd(request: AdapterRequest.Rewarded, activity: Activity?, listener: AdNetworkRequestListener)
    abstract fun showAd(id: String, options: AdOptions.Rewarded?, activity: Activity, listener: AdapterAdStateListener.Rewarded)
}

abstract class PreRollAdapter {
    abstract fun requestNewAd(request: AdapterRequest.PreRoll.Ima, listener: AdNetworkRequestListener)
    abstract fun requestNewAd(request: AdapterRequest.PreRoll.Default, listener: AdNetworkRequestListener)
    abstract fun getVastUrl(id: String, adOptions: AdOptions.PreRoll?, listener: AdapterPreRollAdListener)
    abstract fun showAd(id: String, adOptions: AdOptions.PreRoll?, listener: AdapterAdStateListener.PreRoll)
    abstract fun destroyAd(id: String)
}
