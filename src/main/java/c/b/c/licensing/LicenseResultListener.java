/*
 * Binder stub for license check results. A remote caller sends transaction 1 with an int and two
 * strings. The stub posts them to the owning checker's handler, so they are processed on that
 * handler's thread rather than the binder thread.
 */
package c.b.c.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.lib.platform.vending.licensing.LicenseChecker;
import app.lib.platform.vending.licensing.LicenseResultRunnable;

public interface LicenseResultListener extends IInterface {

    public static abstract class Stub extends Binder implements LicenseResultListener {
        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface can return it to
            // callers in the same process.
            attachInterface(this, "com.android.vending.licensing.ILicenseResultListener");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                String str = "com.android.vending.licensing.ILicenseResultListener";
                // 1598968902 is IBinder.INTERFACE_TRANSACTION: reply with the descriptor
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(str);
                return true;
            }
            String str2 = "com.android.vending.licensing.ILicenseResultListener";
            // enforceInterface throws SecurityException when the caller wrote a different
            // descriptor. The int and the two strings must then be read in the order the sender
            // wrote them.
            parcel.enforceInterface(str2);
            int readInt = parcel.readInt();
            String readString = parcel.readString();
            String readString2 = parcel.readString();
            // The cast requires every concrete subclass to be a LicenseChecker.ResultListener; any
            // other subclass fails here with ClassCastException.
            LicenseChecker.ResultListener listener = (LicenseChecker.ResultListener) this;
            listener.checker.handler.post(new LicenseResultRunnable(listener, readInt, readString, readString2));
            return true;
        }
    }
}
