// Stand-in for a Play Billing library request (obfuscated name); see README.
package c.b.a.a;

import android.os.Bundle;
import com.android.billingclient.api.SkuDetails;
import java.util.concurrent.Callable;

/** Asks the bound billing service for a buy intent with extra parameters. */
public class f0 implements Callable<Bundle> {
    private final c_2 client;
    private final int apiVersion;
    private final SkuDetails sku;
    private final String type;
    private final Bundle extras;

    public f0(c_2 client, int apiVersion, SkuDetails sku, String type, e_2 params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.type = type;
        this.extras = extras;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntentExtraParams(apiVersion, client.e.getPackageName(), sku.c(), type, null, extras);
    }
}
