// Stand-in for the Adivery ad SDK (com.adivery.sdk.Adivery), which no registry serves: a plain ad
// stand-in with no network. A prepared interstitial is loaded at once; showing it reports its
// normal end (closed) to the placement's listeners.
package com.adivery.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Adivery {
    private static final Set<String> loaded = new HashSet<>();
    private static final Map<String, List<AdiveryListener>> listeners = new HashMap<>();

    private Adivery() {
    }

    public static synchronized void prepareInterstitialAd(Context context, String placementId) {
        loaded.add(placementId);
    }

    public static synchronized boolean isLoaded(String placementId) {
        return loaded.contains(placementId);
    }

    public static synchronized void addPlacementListener(String placementId, AdiveryListener listener) {
        List<AdiveryListener> list = listeners.get(placementId);
        if (list == null) listeners.put(placementId, list = new ArrayList<>());
        list.add(listener);
    }

    /** Shows a loaded interstitial: it is used up and its listeners hear that it closed. */
    public static void showAd(String placementId) {
        List<AdiveryListener> toCall;
        synchronized (Adivery.class) {
            if (!loaded.remove(placementId)) return;
            List<AdiveryListener> list = listeners.get(placementId);
            toCall = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (AdiveryListener l : toCall) l.onInterstitialAdClosed(placementId);
    }
}
