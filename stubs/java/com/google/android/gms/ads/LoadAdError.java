// Stand-in for the Google Mobile Ads SDK's LoadAdError; see README.
package com.google.android.gms.ads;

/** Why a load failed. The stand-ins use code 1 (invalid request) for an empty ad unit id. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
