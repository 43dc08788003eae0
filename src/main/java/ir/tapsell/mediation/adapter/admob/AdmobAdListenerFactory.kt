/*
 * Builds AdMob AdListener objects for one mediation request id and routes their callbacks. A
 * successful or failed load goes to RequestStateAdapter together with the caller's
 * AdNetworkRequestListener. Clicks and impressions are pushed as true into per-request
 * PublishRelay instances. subscribe attaches an AdapterAdStateListener to those same two relays,
 * so the factory's two maps, keyed by request id, are the state that links listeners to
 * subscribers. Every callback body runs through cpuExecutor, and open, close and swipe-click
 * events are only traced.
 */
package ir.tapsell.mediation.adapter.admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import ir.tapsell.internal.cpuExecutor
import ir.tapsell.internal.log.Tlog
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.utils.common.fetchOrCreate
import ir.tapsell.utils.common.rx.PublishRelay
import ir.tapsell.utils.common.rx.justDo

class AdmobAdListenerFactory(private val requestStateAdapter: RequestStateAdapter) {
    // Click and impression events per mediation request id
    private val clickedRequests = mutableMapOf<String, PublishRelay<Boolean>>()
    private val impressionRequests = mutableMapOf<String, PublishRelay<Boolean>>()
    /**
     * responseInfoProvider is invoked only inside onAdLoaded, so the ResponseInfo is read when the
     * load completes rather than when the listener is created.
     */
    fun createAdListener(
        mediationRequestId: String,
        type: AdType,
        listener: AdNetworkRequestListener,
        responseInfoProvider: () -> ResponseInfo
    ): AdListener {
        return object : AdListener() {
            override fun onAdClicked() {
                cpuExecutor { clickedRequests.fetchOrCreate(mediationRequestId).accept(true) }
            }

            override fun onAdClosed() {
                cpuExecutor { Tlog.trace("Admob", "onAdClosed") }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                cpuExecutor {
                    requestStateAdapter.adFailedToLoad(
                        mediationRequestId,
                        adError,
                        listener
                    )
                }
            }

            override fun onAdImpression() {
                cpuExecutor { impressionRequests.fetchOrCreate(mediationRequestId).accept(true) }
            }

            override fun onAdLoaded() {
                cpuExecutor {
                    requestStateAdapter.adLoaded(
                        mediationRequestId,
                        type,
                        responseInfoProvider(),
                        listener
                    )
                }
            }

            override fun onAdOpened() {
                cpuExecutor { Tlog.trace("Admob", "onAdOpened") }
            }

            override fun onAdSwipeGestureClicked() {
                cpuExecutor { Tlog.trace("Admob", "onAdSwipeGestureClicked") }
            }
        }
    }

    /**
     * Uses the same id keys as the listener's click and impression callbacks, tying each relay's
     * true values to onAdClicked and onAdImpression of the given listener.
     */
    fun subscribe(mediationRequestId: String, listener: AdapterAdStateListener) {
        clickedRequests.fetchOrCreate(mediationRequestId)
            .justDo { listener.onAdClicked() }
        impressionRequests.fetchOrCreate(mediationRequestId)
            .justDo { listener.onAdImpression() }
    }
}
