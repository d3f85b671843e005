// Stand-in for a Play Billing library request (obfuscated name); see README.
package c.b.a.a;

import android.os.Bundle;
import com.android.billingclient.api.SkuDetails;
import java.util.concurrent.Callable;

/** Asks the bound billing service for a buy intent. */
public class k implements Callable<Bundle> {
    private final c_2 client;
    private final SkuDetails sku;
    private final String type;

    public k(c_2 client, SkuDetails sku, String type) {
        this.client = client;
        this.sku = sku;
        this.type = type;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntent(3, client.e.getPackageName(), sku.c(), type, null);
    }
}
