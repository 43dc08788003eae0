// Stand-in for the Tapsell legacy adapter's own event tasks and ads-loader factory that did not
// come with it (the adapter is not served by any registry): IMA events and errors go to the
// adapter's per-id relays.
package ir.tapsell.mediation.adapter.legacy

import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.ui.PlayerView
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import ir.tapsell.internal.log.Tlog
import ir.tapsell.mediation.adapter.legacy.adaptation.preroll.LegacyPreRollAdapter
import ir.tapsell.mediation.utils.common.fetchOrCreate

internal class AdEventTask(
    private val event: AdEvent,
    private val adapter: LegacyPreRollAdapter,
    private val id: String
) : () -> Unit {
    override fun invoke() = when (event.type) {
        AdEvent.AdEventType.LOADED -> fetchOrCreate(adapter.loadSubjects, id).accept(true)
        AdEvent.AdEventType.CLICKED -> fetchOrCreate(adapter.clickSubjects, id).accept(true)
        else -> Tlog.trace("LegacyPreRoll", "${event.type}: $id")
    }
}

internal class AdErrorTask(
    private val adapter: LegacyPreRollAdapter,
    private val id: String,
    private val error: AdErrorEvent
) : () -> Unit {
    override fun invoke() = fetchOrCreate(adapter.failureSubjects, id).accept(error.error.message.orEmpty())
}

/** Wraps a media item for playback with the ads of [AdsLoader] over [PlayerView]. */
object AdsLoaderFactory {
    fun create(adsLoader: AdsLoader, playerView: PlayerView) = MediaSource.Factory { item -> MediaSource { item } }
}
