// Stand-in for the Google Mobile Ads SDK's InitializationStatus; see README.
package com.google.android.gms.ads.initialization;

/** The status MobileAds.initialize reports; it carries nothing. */
public class InitializationStatus {
}
