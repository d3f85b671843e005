// Stand-in for Google Analytics' internal service holder (obfuscated name); see README.
package com.google.android.gms.internal.gtm;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.UUID;

/**
 * One per process: holds the analytics instance and the client id, which is created once and
 * kept.
 */
public class zzap {
    private static zzap instance;
    private final GoogleAnalytics analytics = new GoogleAnalytics(this);
    private final String clientId = UUID.randomUUID().toString();

    public static synchronized zzap zzc(Context context) {
        if (instance == null) {
            instance = new zzap();
        }
        return instance;
    }

    public GoogleAnalytics zzde() {
        return analytics;
    }

    public String zzeh() {
        return clientId;
    }
}
