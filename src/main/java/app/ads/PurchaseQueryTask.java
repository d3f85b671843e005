/*
 * Runs an in-app purchase query through the object held in FTTIAP.billingClient and turns each
 * failure path into a Purchase.PurchasesResult with a null purchase list. The result goes to the
 * UI thread as a PurchaseUpdate.
 */
package app.ads;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.lannotro.ftt.FTTIAP;
import com.lannotro.ftt.FTTMainActivity;
import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class PurchaseQueryTask implements Runnable {
    public PurchaseQueryTask() {
    }

    @Override
    public void run() {
        final c.b.a.a.c_2 billingClient = (c.b.a.a.c_2)FTTIAP.billingClient;

        Purchase.PurchasesResult result;

        // When a() returns false, no query is made and the result uses s.j.
        if (!billingClient.a()) {
            result = new Purchase.PurchasesResult(c.b.a.a.s.j, null);
        }
        else if (TextUtils.isEmpty("inapp")) {
            zza.zzb( "BillingClient", "Please provide a valid SKU type.");
            result = new Purchase.PurchasesResult(c.b.a.a.s.e, null);
        }
        else {
            // Both the e(...) call and the get wait use 5000 ms. A timeout or cancellation maps to
            // s.k, and any other exception, interruption included, maps to s.h.
            final Future futureIAP = billingClient.e(new c.b.a.a.l(billingClient, "inapp"), 5000L, null);
            try {
                result = (Purchase.PurchasesResult) futureIAP.get(5000L, TimeUnit.MILLISECONDS);
            }
            catch (TimeoutException | CancellationException ex) {
                result = new Purchase.PurchasesResult(c.b.a.a.s.k, null);
            }
            catch (Exception ex2) {
                result = new Purchase.PurchasesResult(c.b.a.a.s.h, null);
            }

        }

        // A null from the future posts nothing.
        if (result != null)
            FTTMainActivity.current.runOnUiThread(new PurchaseUpdate(result));

    }
}
