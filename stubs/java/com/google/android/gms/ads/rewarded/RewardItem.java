// Stand-in for the Google Mobile Ads SDK's RewardItem; see README.
package com.google.android.gms.ads.rewarded;

/** The reward a rewarded ad grants; the project reads nothing from it. */
public class RewardItem {
}
