// Stand-in for the Play Billing library's purchases-update receiver (obfuscated name); see README.
package c.b.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zza;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/**
 * Forwards a purchases-update broadcast (RESPONSE_CODE, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE)
 * to the purchases listener.
 */
public class v extends BroadcastReceiver {
    public i a;
    public boolean b;
    public w c;

    v(w manager, i listener) {
        c = manager;
        a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        f result = s.r(zza.zzd(intent.getExtras(), "BillingClient"), zza.zze(intent.getExtras(), "BillingClient"));
        List<Purchase> purchases = null;
        // Only the single-purchase extras are read; Play Billing also reads the
        // INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST extras.
        String data = intent.getStringExtra("INAPP_PURCHASE_DATA");
        if (data != null) {
            purchases = new ArrayList<>();
            try {
                purchases.add(new Purchase(data, intent.getStringExtra("INAPP_DATA_SIGNATURE")));
            } catch (JSONException e) {
                result = s.h;
            }
        }
        a.f(result, purchases);
    }
}
