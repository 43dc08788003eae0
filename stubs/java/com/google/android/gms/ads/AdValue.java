// Stand-in for Google Mobile Ads (no usable API jar is served): the value an ad earned.
package com.google.android.gms.ads;

public class AdValue {
}
