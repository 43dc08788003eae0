// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3; its POM needs artifacts no registry serves): why an ad failed.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }
}
