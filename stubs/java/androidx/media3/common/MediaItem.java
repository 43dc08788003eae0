// Stand-in for androidx.media3 (its POM breaks the AndroidX versions aapt v1 accepts): a piece of media, its uri and its ads.
package androidx.media3.common;

import android.net.Uri;

/**
 * Holds only a uri and an ads configuration, unlike Media3's MediaItem, which also has a media id,
 * metadata, and clipping and live settings.
 */
public final class MediaItem {
    public final LocalConfiguration localConfiguration;

    private MediaItem(LocalConfiguration localConfiguration) {
        this.localConfiguration = localConfiguration;
    }

    public static final class LocalConfiguration {
        public final Uri uri;
        public final AdsConfiguration adsConfiguration;

        LocalConfiguration(Uri uri, AdsConfiguration adsConfiguration) {
            this.uri = uri;
            this.adsConfiguration = adsConfiguration;
        }
    }

    public static final class AdsConfiguration {
        public final Uri adTagUri;

        private AdsConfiguration(Uri adTagUri) {
            this.adTagUri = adTagUri;
        }

        public static final class Builder {
            private final Uri adTagUri;

            public Builder(Uri adTagUri) {
                this.adTagUri = adTagUri;
            }

            public AdsConfiguration build() {
                return new AdsConfiguration(adTagUri);
            }
        }
    }

    public static final class Builder {
        private Uri uri;
        private AdsConfiguration adsConfiguration;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setAdsConfiguration(AdsConfiguration adsConfiguration) {
            this.adsConfiguration = adsConfiguration;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri == null ? null : new LocalConfiguration(uri, adsConfiguration));
        }
    }
}
