// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3; its POM needs artifacts no registry serves): an ad's event.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    enum AdEventType { LOADED, CLICKED, COMPLETED }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
