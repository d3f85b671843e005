// Stand-in for the store's in-app billing service interface; see README.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * The requests the billing stand-in sends to a bound store billing service. Answer Bundles carry
 * RESPONSE_CODE (int, 0 = OK) and may carry DEBUG_MESSAGE (String).
 */
public interface IInAppBillingService extends IInterface {
    /** 0 when the service supports this API version for the product type. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** skusBundle holds ITEM_ID_LIST; the answer holds DETAILS_LIST (product JSON strings). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** The answer holds BUY_INTENT (a PendingIntent). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** As getBuyIntent, for an update of the old SKUs. */
    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) throws RemoteException;

    /** As getBuyIntent, with extra parameters. */
    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws RemoteException;

    /** The answer holds INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST (same order). */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** Answers the response code. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
