/*
 * Applies a purchase result. When result.b.a is 0 and result.a is non-empty, it stores that list
 * in FTTIAP, flags a pending update and retries any waiting purchase.
 */
package app.ads;

import com.android.billingclient.api.Purchase;
import com.lannotro.ftt.FTTIAP;

public final class PurchaseUpdate implements Runnable {
    public final Purchase.a_2 result;

    public PurchaseUpdate(Purchase.a_2 result) {
        this.result = result;
    }

    public final void run() {
        if (this.result.b.a == 0 && this.result.a.size() > 0) {
            FTTIAP.purchases = this.result.a;
            FTTIAP.SetPendingPurchaseUpdate(true);
            if (FTTIAP.pendingBuySku != null) {
                FTTIAP.Buy(FTTIAP.pendingBuySku);
            }
        }
    }
}
