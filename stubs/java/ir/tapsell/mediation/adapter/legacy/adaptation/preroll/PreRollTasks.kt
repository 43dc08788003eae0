// Stand-in for the Tapsell legacy pre-roll adapter's own helpers that did not come with it (the
// adapter is not served by any registry). Without a mediation server, a zone's VAST url is made
// from its zone id; nothing fetches it.
package ir.tapsell.mediation.adapter.legacy.adaptation.preroll

import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.ad.request.AdapterRequest
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener

private fun vastUrlOf(request: AdapterRequest) = "https://ads.example/vast?zone=${request.zoneId}"

internal class ImaRequestHandler(
    private val request: AdapterRequest.PreRoll.Ima,
    private val listener: AdNetworkRequestListener,
    private val id: String,
    private val adapter: LegacyPreRollAdapter
) : () -> Unit {
    override fun invoke() = ImaRequestTask(vastUrlOf(request), listener, id, adapter, request).invoke()
}

internal class DefaultRequestTask(
    private val request: AdapterRequest.PreRoll.Default,
    private val listener: AdNetworkRequestListener,
    private val id: String,
    private val adapter: LegacyPreRollAdapter
) : () -> Unit {
    override fun invoke() {
        adapter.vastUrls[id] = vastUrlOf(request)
        listener.onSuccess(id, emptyList())
    }
}

internal class AdLoadedCallback(private val listener: AdapterAdStateListener.PreRoll) {
    fun invoke(loaded: Boolean) = if (loaded) listener.onAdImpression() else listener.onAdFailed("Ad not loaded")
}

sealed class PreRollException(message: String) : Exception(message) {
    class AdNotFound(id: String) : PreRollException("Ad not found: $id")
    class ExoPlayerCastError(id: String) : PreRollException("The player is not an ExoPlayer: $id")
    class AdLoaderNotFound(id: String) : PreRollException("No ads loader: $id")
    class PlayerViewCastError(id: String) : PreRollException("The video player is not a PlayerView: $id")
    class UndefinedPlayerRequestError(id: String) : PreRollException("The PlayerView has no player: $id")
}
