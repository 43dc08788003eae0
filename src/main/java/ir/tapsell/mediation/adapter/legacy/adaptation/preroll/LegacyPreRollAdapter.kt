/*
 * Serves pre-roll ads by keeping per-request state in maps keyed by mediation request id. Each
 * requestNewAd overload queues one task per id on the UI executor. Those tasks fill vastUrls, ads,
 * loaders and the relays. getVastUrl and showAd need an id whose VAST url is already stored, or
 * they throw AdNotFound. showAd subscribes to the relays and joins the published media source
 * factory with the player's content, while destroyAd clears the ad and releases the shared player.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation.preroll

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.ui.PlayerView
import ir.tapsell.internal.cpuExecutor
import ir.tapsell.internal.uiExecutor
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.ad.request.AdapterRequest
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.adnetwork.adapter.AdapterPreRollAdListener
import ir.tapsell.mediation.adnetwork.adapter.PreRollAdapter
import ir.tapsell.mediation.utils.common.fetchOrCreate
import ir.tapsell.sdk.preroll.TapsellPrerollAd
import ir.tapsell.utils.common.rx.BehaviorRelay
import ir.tapsell.utils.common.rx.justDo

internal class LegacyPreRollAdapter(
    val context: Context
) : PreRollAdapter() {

    companion object {
        /**
         * Used as the content video when a request has no videoPath, or when the player has no
         * current media item.
         */
        internal const val DEFAULT_VIDEO_ADDRESS =
            "https://cdn.example/sdk/VASTContentVideo.mp4"
    }

    /**
     * This single view is shared by every request, so each IMA request task overwrites it with its
     * own player view.
     */
    internal var playerView: PlayerView? = null
    internal val vastUrls = mutableMapOf<String, String>()
    internal val ads = mutableMapOf<String, TapsellPrerollAd>()
    internal val loaders = mutableMapOf<String, AdsLoader>()
    /**
     * The per-id relays let showAd subscribe whether it runs before or after the request task
     * pushes a value.
     */
    internal val sourceFactorySubjects = mutableMapOf<String, BehaviorRelay<MediaSource.Factory>>()
    internal val loadSubjects = mutableMapOf<String, BehaviorRelay<Boolean>>()
    internal val clickSubjects = mutableMapOf<String, BehaviorRelay<Boolean>>()
    internal val failureSubjects = mutableMapOf<String, BehaviorRelay<String>>()

    override fun requestNewAd(request: AdapterRequest.PreRoll.Ima, listener: AdNetworkRequestListener) {
        request.mediationRequestIds.forEach { id ->
            uiExecutor(ImaRequestHandler(request, listener, id, this))
        }
    }

    override fun requestNewAd(request: AdapterRequest.PreRoll.Default, listener: AdNetworkRequestListener) {
        request.mediationRequestIds.forEach { id ->
            uiExecutor(DefaultRequestTask(request, listener, id, this))
        }
    }

    /**
     * An unknown id throws rather than calling back on the listener.
     */
    override fun getVastUrl(id: String, adOptions: AdOptions.PreRoll?, listener: AdapterPreRollAdListener) {
        vastUrls[id]?.let {
            listener.onVastAvailable(it)
        } ?: throw PreRollException.AdNotFound(id)
    }

    override fun showAd(id: String, adOptions: AdOptions.PreRoll?, listener: AdapterAdStateListener.PreRoll) {
        vastUrls[id]?.let { vastUrl ->
            listener.onVastAvailable(vastUrl)

            // The media source is built when the factory for this id is published. The work is
            // posted to the player view's thread, and it is skipped silently if playerView is
            // null.
            fetchOrCreate(sourceFactorySubjects, id).justDo { mediaSourceFactory ->
                playerView?.post {
                    val exoPlayer = playerView?.player as? ExoPlayer
                        ?: throw PreRollException.ExoPlayerCastError(id)
                    // The ad wraps the item that is currently loaded, so ads are inserted around
                    // the content already playing.
                    val contentUri = exoPlayer.currentMediaItem?.localConfiguration?.uri ?: Uri.parse(DEFAULT_VIDEO_ADDRESS)
                    val mediaSource = mediaSourceFactory.createMediaSource(
                        MediaItem.Builder()
                            .setUri(contentUri)
                            .setAdsConfiguration(
                                MediaItem.AdsConfiguration.Builder(Uri.parse(vastUrl))
                                    .build()
                            )
                            .build()
                    )
                    // The source is appended to the player's playlist; it does not replace what is
                    // already there.
                    exoPlayer.addMediaSource(mediaSource)
                    val adsLoader = loaders[id]
                        ?: throw PreRollException.AdLoaderNotFound(id)
                    // The loader is bound to the player only after the ad source has been added,
                    // and a missing loader throws inside the posted block.
                    adsLoader.setPlayer(exoPlayer)
                }
            }

            // Load, click and failure values published for this id are forwarded to the same
            // listener that is passed to showAd.
            fetchOrCreate(loadSubjects, id).justDo {
                AdLoadedCallback(listener).invoke(it)
            }

            fetchOrCreate(clickSubjects, id).justDo {
                listener.onAdClicked()
            }

            fetchOrCreate(failureSubjects, id).justDo {
                listener.onAdFailed(it)
            }
        } ?: throw PreRollException.AdNotFound(id)
    }

    /**
     * Removal runs on the cpu executor, while destroying the ad and releasing the player run on
     * the UI executor. An unknown id throws inside the executor, so vastUrls is left untouched.
     * The loaders and relays for the id are not cleared here.
     */
    override fun destroyAd(id: String) {
        cpuExecutor {
            ads.remove(id)?.apply {
                uiExecutor {
                    destroyAd()
                    // The released player and the nulled playerView are shared, so this affects
                    // every other request that still uses them.
                    playerView?.player?.release()
                    playerView = null
                }
            } ?: throw PreRollException.AdNotFound(id)
            vastUrls.remove(id)
        }
    }
}
