// Stand-in for the Google Mobile Ads SDK's ResponseInfo; see README.
package com.google.android.gms.ads;

/** Names the mediation adapter that served an ad. */
public class ResponseInfo {
    private final String adapterClassName;

    public ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
