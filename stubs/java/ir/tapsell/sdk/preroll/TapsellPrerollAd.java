// Stand-in for the legacy Tapsell SDK's pre-roll ad (no registry serves it), without network:
// build() makes the ad's IMA ads loader and hands it to the ads-loader listeners; the loader passes
// the ad's events and errors to the listeners added; destroyAd() releases the loader.
package ir.tapsell.sdk.preroll;

import android.content.Context;
import android.view.ViewGroup;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.ui.PlayerView;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import java.util.ArrayList;
import java.util.List;

public class TapsellPrerollAd {
    private final AdsLoader adsLoader;

    private TapsellPrerollAd(AdsLoader adsLoader) {
        this.adsLoader = adsLoader;
    }

    public void destroyAd() {
        adsLoader.release();
    }

    public interface AdsLoaderListener {
        void onAdsLoader(AdsLoader adsLoader);
    }

    public static class Builder {
        private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
        private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
        private final List<AdsLoaderListener> adsLoaderListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        // The stand-in plays no video of its own: path, player and containers are not used.
        public Builder setVideoPath(String videoPath) {
            return this;
        }

        public Builder setVideoPlayer(PlayerView playerView) {
            return this;
        }

        public Builder setAdContainer(ViewGroup container) {
            return this;
        }

        public Builder setCompanionContainer(ViewGroup container) {
            return this;
        }

        public Builder addEventListener(AdEvent.AdEventListener listener) {
            eventListeners.add(listener);
            return this;
        }

        public Builder addErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
            return this;
        }

        public Builder addAdsLoaderListener(AdsLoaderListener listener) {
            adsLoaderListeners.add(listener);
            return this;
        }

        public TapsellPrerollAd build() {
            AdsLoader loader = new ImaAdsLoader(e -> eventListeners.forEach(l -> l.onAdEvent(e)),
                    e -> errorListeners.forEach(l -> l.onAdError(e)));
            adsLoaderListeners.forEach(l -> l.onAdsLoader(loader));
            return new TapsellPrerollAd(loader);
        }
    }
}
