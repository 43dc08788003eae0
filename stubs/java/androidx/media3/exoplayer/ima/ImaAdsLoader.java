// Stand-in for media3-exoplayer-ima's IMA ads loader (no registry serves it), without network:
// given a player it plays the ad to its end (LOADED, then COMPLETED); a released loader reports
// an error instead.
package androidx.media3.exoplayer.ima;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

public class ImaAdsLoader implements AdsLoader {
    private final AdEvent.AdEventListener eventListener;
    private final AdErrorEvent.AdErrorListener errorListener;
    private boolean released;

    public ImaAdsLoader(AdEvent.AdEventListener eventListener, AdErrorEvent.AdErrorListener errorListener) {
        this.eventListener = eventListener;
        this.errorListener = errorListener;
    }

    @Override
    public void setPlayer(Player player) {
        if (player == null) return;
        if (released) {
            AdError error = new AdError("The ads loader was released");
            errorListener.onAdError(() -> error);
            return;
        }
        eventListener.onAdEvent(() -> AdEvent.AdEventType.LOADED);
        eventListener.onAdEvent(() -> AdEvent.AdEventType.COMPLETED);
    }

    @Override
    public void release() {
        released = true;
    }
}
