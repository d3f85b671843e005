// Stand-in for Google Analytics' GoogleAnalytics; see README.
package com.google.android.gms.analytics;

import com.google.android.gms.internal.gtm.zzap;

/** The analytics instance; d is the service holder it belongs to. */
public class GoogleAnalytics {
    public final zzap d;

    public GoogleAnalytics(zzap d) {
        this.d = d;
    }
}
