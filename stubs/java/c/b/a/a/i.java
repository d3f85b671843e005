// Stand-in for the Play Billing library's PurchasesUpdatedListener (obfuscated name); see README.
package c.b.a.a;

import com.android.billingclient.api.Purchase;
import java.util.List;

/** Told of a purchase flow's result and the purchases it made. */
public interface i {
    void f(f result, List<Purchase> purchases);
}
