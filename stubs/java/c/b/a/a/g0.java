// Stand-in for a Play Billing library request (obfuscated name); see README.
package c.b.a.a;

import android.os.Bundle;
import com.android.billingclient.api.SkuDetails;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Asks the bound billing service for a buy intent that replaces the flow's old SKU. */
public class g0 implements Callable<Bundle> {
    private final c_2 client;
    private final e_2 params;
    private final SkuDetails sku;

    public g0(c_2 client, e_2 params, SkuDetails sku) {
        this.client = client;
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntentToReplaceSkus(5, client.e.getPackageName(),
                Collections.singletonList(params.c), sku.c(), sku.d(), null);
    }
}
