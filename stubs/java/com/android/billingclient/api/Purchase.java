// Stand-in for the Play Billing library's Purchase; see README.
package com.android.billingclient.api;

import c.b.a.a.f;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the store's billing service reports it: its JSON and signature. */
public class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        a = json;
        b = signature;
        c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** The product id. */
    public String b() {
        return c.optString("productId");
    }

    /** A purchases query's result and purchases (null unless the result is OK). */
    public static class a_2 {
        public List<Purchase> a;
        public f b;
    }

    /** The same thing as {@link a_2} under the name the query task uses. */
    public static class PurchasesResult extends a_2 {
        public PurchasesResult(f result, List<Purchase> purchases) {
            a = purchases;
            b = result;
        }
    }
}
