// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3; its POM needs artifacts no registry serves): an ad's error event.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
