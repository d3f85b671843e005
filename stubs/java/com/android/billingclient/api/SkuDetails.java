// Stand-in for the Play Billing library's SkuDetails; see README.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** One product's details as the store's billing service reports them in JSON. */
public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        a = json;
        b = new JSONObject(json);
    }

    /** The formatted price. */
    public String a() {
        return b.optString("price");
    }

    /** The price's currency code. */
    public String b() {
        return b.optString("price_currency_code");
    }

    /** The product id. */
    public String c() {
        return b.optString("productId");
    }

    /** The product type ("inapp", "subs"). */
    public String d() {
        return b.optString("type");
    }

    /** The package the product belongs to, empty when the product names none. */
    public String e() {
        return b.optString("packageName");
    }
}
