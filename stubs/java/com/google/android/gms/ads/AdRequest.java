// Stand-in for the Google Mobile Ads SDK's AdRequest; see README.
package com.google.android.gms.ads;

/** A request with no targeting. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
