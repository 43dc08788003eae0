// Stand-in for Google Mobile Ads (no usable API jar is served): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
