// Stand-in for Google Mobile Ads (no usable API jar is served): the info of a loaded ad's response.
package com.google.android.gms.ads;

public class ResponseInfo {
}
