// Stand-in for the Tapsell mediation SDK's app API (no registry serves it): the views a native ad is shown in. The
// stand-in has no ad content to put in them.
package ir.tapsell.mediation.ad.views.ntv;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAdView {
    private NativeAdView() {
    }

    public static class Builder {
        public Builder(NativeAdViewContainer container) {
        }

        public Builder withLogo(ImageView logo) {
            return this;
        }

        public Builder withTitle(TextView title) {
            return this;
        }

        public Builder withDescription(TextView description) {
            return this;
        }

        public Builder withCtaButton(Button ctaButton) {
            return this;
        }

        public NativeAdView build() {
            return new NativeAdView();
        }
    }
}
