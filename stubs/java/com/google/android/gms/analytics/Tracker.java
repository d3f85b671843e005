// Stand-in for Google Analytics' Tracker; see README.
package com.google.android.gms.analytics;

import com.google.android.gms.internal.gtm.zzap;

import java.util.HashMap;
import java.util.Map;

/** A tracker whose parameters a hold the client id ("&cid") once zzag has run. */
public class Tracker {
    private final zzap service;
    public final Map<String, String> a = new HashMap<>();

    public Tracker(zzap service, String trackingId) {
        this.service = service;
    }

    /** Initialises the tracker's parameters. */
    public void zzag() {
        a.put("&cid", service.zzeh());
    }

    /** Nothing is left to start here. */
    public void zzdb() {
    }

    public zzap zzcw() {
        return service;
    }
}
