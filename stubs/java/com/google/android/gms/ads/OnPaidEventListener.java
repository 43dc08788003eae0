// Stand-in for Google Mobile Ads (no usable API jar is served).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
