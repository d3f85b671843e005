// Stand-in for Google Play services' IObjectWrapper; see README.
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

/** A wrapped object passed across a binder. */
public interface IObjectWrapper extends IInterface {
    class Stub {
        /** The binder's local wrapper, or null when it has none. */
        public static IObjectWrapper asInterface(IBinder binder) {
            return binder == null ? null : (IObjectWrapper) binder.queryLocalInterface(IObjectWrapper.class.getName());
        }
    }
}
