/*
 * Keeps the latest device volume and passes each change to every ad session in the session
 * registry, through a JavaScript bridge call named setDeviceVolume. One shared instance is created
 * lazily by the static factory.
 */
package com.iab.omid.library.vungle.b;

import bridge.JsBridge;
import volume.VolumeHelper;

import java.util.Collections;
import java.util.Iterator;

public final class e_2 implements com.iab.omid.library.vungle.a.c_2, b_2.a_2 {
    public static e_2 f;
    public com.iab.omid.library.vungle.a.d d;
    public a_2 e;
    public float a = 0.0f;
    public final VolumeHelper b;
    public final com.iab.omid.library.vungle.a.b_2 c;

    @Override
    public final void a(float volume) {
        a = volume;

        // The registry is taken from a_2.c on first use, so a volume update works even if e was
        // never set.
        if (e == null) {
            e = a_2.c;
        }

        for (Iterator iterator = Collections.unmodifiableCollection(e.b).iterator(); iterator.hasNext();) {
            com.iab.omid.library.vungle.adsession.a_2 adSession = (com.iab.omid.library.vungle.adsession.a_2) iterator.next();
            JsBridge.callMethod(adSession.d_3.e(), "setDeviceVolume", volume);
        }
    }

    public e_2(VolumeHelper helper, com.iab.omid.library.vungle.a.b_2 options) {
        b = helper;
        this.c = options;
    }

    /**
     * Creates the shared instance on the first call, and every later call returns that same
     * object.
     */
    public static e_2 a() {
        if (f == null) {
            com.iab.omid.library.vungle.a.b_2 options = new com.iab.omid.library.vungle.a.b_2();
            VolumeHelper helper = new VolumeHelper();
            f = new e_2(helper, options);
        }
        return f;
    }
}
