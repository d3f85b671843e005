// Stand-in for the Play Billing library's SkuDetailsResponseListener (obfuscated name); see README.
package c.b.a.a;

import com.android.billingclient.api.SkuDetails;
import java.util.List;

/** Told of a product details query's result and details. */
public interface j {
    void a(f result, List<SkuDetails> details);
}
