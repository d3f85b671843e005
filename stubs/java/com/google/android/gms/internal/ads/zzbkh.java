// Stand-in for a Google Mobile Ads internal component (obfuscated name); see README.
package com.google.android.gms.internal.ads;

/** A component that hands out its ad response. */
public class zzbkh {
    public static zzbkh zzC(zzbkh component) {
        return component;
    }

    public zzbbl zzc() {
        return new zzbbl();
    }
}
