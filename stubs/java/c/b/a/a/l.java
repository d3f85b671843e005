// Stand-in for a Play Billing library request (obfuscated name); see README.
package c.b.a.a;

import android.os.Bundle;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zza;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Asks the bound billing service for the purchases of a product type. */
public class l implements Callable<Purchase.PurchasesResult> {
    private final c_2 client;
    private final String type;

    public l(c_2 client, String type) {
        this.client = client;
        this.type = type;
    }

    @Override
    public Purchase.PurchasesResult call() throws Exception {
        // Asks once with a null continuation token and keeps only that page, unlike Play Billing,
        // which follows INAPP_CONTINUATION_TOKEN for further pages.
        Bundle answer = client.service.getPurchases(3, client.e.getPackageName(), type, null);
        f result = s.r(zza.zzd(answer, "BillingClient"), zza.zze(answer, "BillingClient"));
        List<Purchase> purchases = null;
        if (result.a == 0) {
            purchases = new ArrayList<>();
            List<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < data.size(); i++)
                purchases.add(new Purchase(data.get(i), signatures.get(i)));
        }
        return new Purchase.PurchasesResult(result, purchases);
    }
}
