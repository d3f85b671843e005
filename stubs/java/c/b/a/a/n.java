// Stand-in for a Play Billing library request (obfuscated name); see README.
package c.b.a.a;

import android.os.Bundle;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zza;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Asks the bound billing service for the products' details and tells the listener on the main thread. */
public class n implements Callable<Void> {
    private final c_2 client;
    private final String type;
    private final ArrayList<u> products;
    private final j listener;

    public n(c_2 client, String type, ArrayList<u> products, j listener) {
        this.client = client;
        this.type = type;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        for (u product : products)
            ids.add(product.a);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", ids);
        // All ids go in one request, unlike Play Billing, which splits them into batches of 20 per
        // getSkuDetails call.
        Bundle answer = client.service.getSkuDetails(3, client.e.getPackageName(), type, query);
        f result = s.r(zza.zzd(answer, "BillingClient"), zza.zze(answer, "BillingClient"));
        List<SkuDetails> details = null;
        if (result.a == 0) {
            details = new ArrayList<>();
            for (String json : answer.getStringArrayList("DETAILS_LIST"))
                details.add(new SkuDetails(json));
        }
        List<SkuDetails> found = details;
        client.handler.post(() -> listener.a(result, found));
        return null;
    }
}
