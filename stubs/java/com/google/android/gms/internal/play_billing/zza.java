// Stand-in for the Play Billing library's internal helper (obfuscated name); see README.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;
import c.b.a.a.e_2;

/** Logging and reading the store's answer Bundles. */
public class zza {
    public static void zza(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void zzb(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** The answer's response code. */
    public static int zzd(Bundle b, String tag) {
        return b.getInt("RESPONSE_CODE");
    }

    /** The answer's debug message. */
    public static String zze(Bundle b, String tag) {
        return b.getString("DEBUG_MESSAGE");
    }

    /** The extra parameters of a buy intent request. */
    public static Bundle zzg(e_2 params, boolean l, boolean q, String version) {
        Bundle b = new Bundle();
        b.putString("playBillingLibraryVersion", version);
        return b;
    }
}
