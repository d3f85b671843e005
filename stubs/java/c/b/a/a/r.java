// Stand-in for the Play Billing library's service connection (obfuscated name); see README.
package c.b.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import com.android.vending.billing.IInAppBillingService;

/**
 * Connects the client to the bound store billing service: when it supports in-app billing (API 3)
 * the client is connected, and extra buy parameters are used when it supports API 6.
 */
public class r implements ServiceConnection {
    private final c_2 client;
    private final d_2 listener;

    public r(c_2 client, d_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IInAppBillingService service = (IInAppBillingService) binder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
        String pkg = client.e.getPackageName();
        f result;
        try {
            result = s.r(service.isBillingSupported(3, pkg, "inapp"), null);
            client.k = service.isBillingSupported(6, pkg, "inapp") == 0;
        } catch (RemoteException e) {
            result = s.j;
        }
        client.service = service;
        client.a = result.a == 0 ? 2 : 0;
        listener.a(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.service = null;
        client.a = 0;
    }
}
