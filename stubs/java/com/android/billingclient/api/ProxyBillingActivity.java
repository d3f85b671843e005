// Stand-in for the Play Billing library's ProxyBillingActivity; see README.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Opens the store's buy screen (the BUY_INTENT extra) and broadcasts its answer as a purchases
 * update to the billing client's receiver, then finishes.
 */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        if (state == null) {
            try {
                PendingIntent buy = getIntent().getParcelableExtra("BUY_INTENT");
                startIntentSenderForResult(buy.getIntentSender(), 100, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                onActivityResult(100, RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 6));
            }
        }
    }

    /** The store's answer carries RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(getPackageName());
        update.putExtras(data != null ? data : new Intent().putExtra("RESPONSE_CODE", 1));
        sendBroadcast(update);
        finish();
    }
}
