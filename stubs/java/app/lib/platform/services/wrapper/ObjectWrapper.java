// Stand-in for Google Play services' IObjectWrapper (renamed package); see README.
package app.lib.platform.services.wrapper;

import android.os.IBinder;
import android.os.IInterface;

/** A wrapped object passed across a binder. */
public interface ObjectWrapper extends IInterface {
    class Stub {
        /** The binder's local wrapper, or null when it has none. */
        public static ObjectWrapper asInterface(IBinder binder) {
            return binder == null ? null : (ObjectWrapper) binder.queryLocalInterface(ObjectWrapper.class.getName());
        }
    }
}
