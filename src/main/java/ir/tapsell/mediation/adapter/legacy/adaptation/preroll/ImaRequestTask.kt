/*
 * Prepares one IMA pre-roll request for a single mediation request id against the shared
 * LegacyPreRollAdapter state. It stores the VAST url under that id and checks the player view, and
 * then builds a TapsellPrerollAd on the UI executor. Events, errors and the ads loader all arrive
 * later through listeners. The loader callback reports success to the mediation layer, stores the
 * loader and publishes a media source factory to the relay that showAd subscribes to.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation.preroll

import androidx.media3.ui.PlayerView
import ir.tapsell.internal.cpuExecutor
import ir.tapsell.internal.uiExecutor
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.ad.request.AdapterRequest
import ir.tapsell.mediation.adapter.legacy.AdErrorTask
import ir.tapsell.mediation.adapter.legacy.AdEventTask
import ir.tapsell.mediation.adapter.legacy.AdsLoaderFactory
import ir.tapsell.mediation.utils.common.fetchOrCreate
import ir.tapsell.sdk.preroll.TapsellPrerollAd

internal class ImaRequestTask(
    private val vastUrl: String?,
    private val listener: AdNetworkRequestListener,
    private val mediationRequestId: String,
    private val adapter: LegacyPreRollAdapter,
    private val request: AdapterRequest.PreRoll.Ima
) : () -> Unit {

    /**
     * Only a null or blank url reaches onFailure. A view that is not a PlayerView, or one with no
     * player, throws a PreRollException instead.
     */
    override fun invoke() {
        // A blank VAST url is treated as missing
        val imaVastUrl = if (vastUrl.isNullOrBlank()) null else vastUrl
        imaVastUrl?.let {
            // The url is stored before the player checks, so getVastUrl and showAd see this id as
            // soon as this line runs.
            adapter.vastUrls[mediationRequestId] = it
            val videoPlayer = (request.videoPlayer as? PlayerView)
                ?: throw PreRollException.PlayerViewCastError(mediationRequestId)
            adapter.playerView = videoPlayer
            // The player itself is not used here; this only rejects a view whose player is still
            // null.
            videoPlayer.player
                ?: throw PreRollException.UndefinedPlayerRequestError(mediationRequestId)
            uiExecutor {
                val ad = TapsellPrerollAd.Builder(adapter.context)
                    .setVideoPath(request.videoPath ?: LegacyPreRollAdapter.DEFAULT_VIDEO_ADDRESS)
                    .setVideoPlayer(videoPlayer)
                    .setAdContainer(request.container)
                    .let { builder ->
                        request.companionContainer?.let { container ->
                            builder.setCompanionContainer(container)
                        } ?: builder
                    }
                    .addEventListener { event ->
                        uiExecutor(AdEventTask(event, adapter, mediationRequestId))
                    }
                    .addErrorListener { error ->
                        cpuExecutor(AdErrorTask(adapter, mediationRequestId, error))
                    }
                    .addAdsLoaderListener { adsLoader ->
                        uiExecutor {
                            // Success is reported only once the ads loader exists, not when the
                            // request starts, and it carries an empty list.
                            listener.onSuccess(mediationRequestId, emptyList())
                            adapter.loaders[mediationRequestId] = adsLoader
                            // The relay for this id is shared with showAd. Pushing the factory
                            // here is what lets showAd build the ad media source.
                            fetchOrCreate(
                                adapter.sourceFactorySubjects,
                                mediationRequestId
                            ).accept(AdsLoaderFactory.create(adsLoader, videoPlayer))
                        }
                    }
                    .build()
                // Storing the ad under the id lets destroyAd find and destroy it later.
                adapter.ads[mediationRequestId] = ad
            }
        } ?: listener.onFailure(mediationRequestId, "Invalid value was received: $vastUrl", emptyList())
    }
}
