/*
 * Wraps a billing client for in-app products behind static methods: callers register product IDs,
 * load their details and prices, start purchases, consume them, and read status and purchase
 * fields back as strings and numbers. All state lives in static fields shared by every call, so
 * the class acts as one global instance, and the FTTIAP object is only needed as the
 * purchases-updated callback held in listener. Buy, CheckPurchaseAndConsume and QueryInventory
 * each defer themselves while setup is incomplete by recording a pending request and calling
 * startBillingSetup, whose connection callback later replays one of them. Results come back
 * asynchronously through listener callbacks that fill skuDetailsList and purchases and move status
 * through the Status values.
 */
package com.lannotro.ftt;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import app.ads.CurrencyRates;
import app.ads.KinesisEventSubmitter;
import app.ads.PurchaseQueryTask;

import app.log.DebugLogger;

import c.b.a.a.f;
import c.b.a.a.f0;
import c.b.a.a.g;
import c.b.a.a.g0;
import c.b.a.a.h;
import c.b.a.a.i;
import c.b.a.a.j;
import c.b.a.a.k;
import c.b.a.a.n;
import c.b.a.a.r;
import c.b.a.a.s;
import c.b.a.a.u;
import c.b.a.a.v;
import c.b.a.a.w;
import c.b.a.a.x;
import c.b.a.a.y;
import c.b.a.a.z;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zza;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances serve only as the purchases-updated listener handed to the billing client; every other
 * member is static.
 */
public class FTTIAP implements i {
	/**
	 * Created lazily by startBillingSetup and reused afterwards; QueryInventory fails the request
	 * when it is null, while Buy and CheckPurchaseAndConsume cast it to c.b.a.a.c_2 only after
	 * setupComplete is true.
	 */
	public static c.b.a.a.b_2 billingClient = null;

	public static String publicKey = null;
	/**
	 * Product IDs sent in each details query; AddSku creates the list on first use and appends
	 * without removing duplicates.
	 */
	public static List<String> skuList = null;
	
	// connection/response flags
	public static boolean inventoryPending = false;
	/**
	 * Holds at most one SKU whose purchase waits for setup or for the details query; the setup
	 * callback passes it back to Buy.
	 */
	public static String pendingBuySku = null;
	/**
	 * Holds the SKU argument of a CheckPurchaseAndConsume call deferred until setup completes.
	 */
	public static String pendingConsumeToken = null;

	// Client connection
	public static boolean connecting = false;
	/**
	 * Set only by the setup callback after a result whose a field is 0, and never cleared in this
	 * class, so later calls go straight to the client.
	 */
	public static boolean setupComplete = false;

	// purchase/inventory data
	public static List<SkuDetails> skuDetailsList = null;
	/**
	 * Replaced as a whole by each purchases-updated callback and shrunk by onPurchaseConsumed,
	 * which sets it back to null when empty, so a null check is how readers detect no purchases.
	 */
	public static List<Purchase> purchases = null;

	/**
	 * Raised when purchases arrive while status is not EAIAP_PURCHASING; callers read and clear it
	 * through the Get and Set pair.
	 */
	public static boolean pendingPurchaseUpdate = false;

	/**
	 * Must be set before startBillingSetup first runs, since it becomes the client's
	 * purchases-updated listener and a null value throws there.
	 */
	public static FTTIAP listener = null;

	/**
	 * EAIAP_COUNT bounds the lookup loop in SetStatusString, so it can never be set from a string.
	 */
	public enum Status
	{
		EAIAP_NONE,
		EAIAP_PRODUCTREQUEST,
		EAIAP_PRODUCTREQUEST_FAILED,
		EAIAP_PRODUCTREQUEST_SUCCESS,
		EAIAP_PURCHASING,
		EAIAP_PURCHASE_SUCCESS,
		EAIAP_PURCHASE_FAILED,
		EAIAP_PURCHASE_CANCELLED,
		EAIAP_CONSUMING,
		EAIAP_CONSUME_FAILED,
		EAIAP_CONSUME_SUCCESS,
		EAIAP_COUNT
	}

	public static Status status = Status.EAIAP_NONE;

	public static void AddSku( String a_sku )
	{
		if (skuList == null)
			skuList = new ArrayList<>();

		skuList.add( a_sku );
	}

	/**
	 * Returns b() of the matching details entry, or null when details are not loaded or the SKU is
	 * absent.
	 */
	public static String GetCurrencyCode( String a_sku ) {
		SkuDetails skuDetails = findSkuDetails( a_sku );
		if( skuDetails != null )
		{
			// message is built but not logged
			new StringBuilder().append("GetCurrency: ").append(skuDetails.b()).toString();
			return skuDetails.b();
		}
		else
			return null;
	}

	/**
	 * Scans purchases in list order and returns b() of the first one whose purchaseState is
	 * anything but 4, reading 1 when the key is missing; null when purchases is null or none
	 * qualify.
	 */
	public static String GetIncompletePurchase(){
		if( purchases != null )
		{
			for( Purchase purchase : purchases )
			{
				boolean isPending = ( purchase.c.optInt("purchaseState", 1) != 4 );
				if( isPending )
					return purchase.b();
			}
		}
		return null;
	}

	public static String GetDataSignature(String a_sku) {
		Purchase purchase = findPurchase( a_sku );
		return (purchase != null) ? purchase.b : null;
	}

	/**
	 * optString yields an empty string rather than null when the matched purchase JSON has no
	 * orderId.
	 */
	public static String GetOrderID(String a_sku) {
		Purchase purchase = findPurchase( a_sku );
		return (purchase != null) ? purchase.c.optString("orderId") : null;

	}

	public static String GetStoredOrderID(String a_sku) {
		return null;
	}

	public static boolean GetPendingPurchaseUpdate() {
		return pendingPurchaseUpdate;
	}

	public static String GetPrice( String a_sku )
	{
		SkuDetails skuDetails = findSkuDetails( a_sku );
		if( skuDetails != null )
		{
			// message is built but not logged
			new StringBuilder().append("GetPrice: ").append(skuDetails.a()).toString();
			return skuDetails.a();
		}
		else
			return null;
	}

	/**
	 * Reads price_amount_micros from the details JSON, 0 when the key is absent; an unknown SKU
	 * also returns 0, so the two cases look the same to callers.
	 */
	public static long GetPriceMicros( String a_sku )
	{
		SkuDetails skuDetails = findSkuDetails( a_sku );
		if( skuDetails != null )
		{
			// message is built but not logged
			new StringBuilder().append("GetPriceMicros: ").append(skuDetails.a()).toString();
			return skuDetails.b.optLong("price_amount_micros");
		}
		else
			return 0;
	}

	public static String GetPublicKey() {
		return publicKey;
	}

	public static String GetPurchaseData(String a_sku) {
		Purchase purchase = findPurchase( a_sku );
		return (purchase != null) ? purchase.a : null;
	}

	public static String GetPurchaseToken(String a_sku) {
		Purchase purchase = findPurchase( a_sku );
		return (purchase != null) ? purchase.a() : null;
	}

	/**
	 * The negative-price report below is a side effect only; the value is still computed and
	 * returned from the same micros.
	 */
	public static double GetRevenueValue( String a_sku ) {
		SkuDetails skuDetails = findSkuDetails( a_sku );
		if( skuDetails != null ) {
			long priceAmountMicros = skuDetails.b.optLong("price_amount_micros");
			String priceCurrencyCode =  skuDetails.b();

			// A negative price is saved as a NEGATIVE_IAP_FOUND event carrying the micros value; a
			// null analytics manager, recorder or event skips the report without any message.
			if( priceAmountMicros < 0 ){
				FTTAnalyticsManager analytics_manager = (FTTAnalyticsManager) FTTMainActivity.GetAnalyticsManager();
				if( analytics_manager != null ) {
					KinesisEventSubmitter kinesisRecorder = analytics_manager.kinesisRecorder;
					if( kinesisRecorder != null ) {
						JSONObject event = kinesisRecorder.createEvent("NEGATIVE_IAP_FOUND", "" + priceAmountMicros ,"","","", 0);
						if (event != null) {
							try {
								// toString(4) pretty-prints the event JSON with four-space
								// indentation before it is saved.
								kinesisRecorder.saveEvent(event.toString(4));
							} catch (JSONException e) {
								DebugLogger.logError("FTTAWSKinesisFirehose", "JSONException" + e);
							}
						}
					}
				}
			}

			// 70% retained and micro currency units to currency units
			double revenueValue = priceAmountMicros * 0.7 / 1000000.0;

			// Example: 990000 micros gives 0.693, and a stored rate of 1.1 for the currency code
			// turns that into about 0.762; with no stored rate the local-currency amount is
			// returned unchanged.
			Float currencyRateToUsd = CurrencyRates.rates.get( priceCurrencyCode );
			if( currencyRateToUsd != null )
				revenueValue *= currencyRateToUsd;

			DebugLogger.logDebug( "FTTIAP", "GetPriceAmountMicros: " + revenueValue );
			return revenueValue;
		}
		else
			return 0;
	}

	public static void SetPendingPurchaseUpdate( boolean a_state )
	{
		pendingPurchaseUpdate = a_state;
	}

	public static void SetPublicKey( String a_key) {
		publicKey = a_key;
	}

	public static String GetStatusString()
	{
		return status.toString();
	}

	/**
	 * Matches by enum constant name, case-sensitive; the loop stops before EAIAP_COUNT, so that
	 * name and any unknown text only log a warning and leave status unchanged. A null a_status
	 * throws NullPointerException at equals.
	 */
	public static void SetStatusString( String a_status )
	{
		for( int i = 0; i < Status.EAIAP_COUNT.ordinal(); ++i )
		{
			Status selectedStatus = Status.values()[i];
			if( a_status.equals( selectedStatus.toString() ) )
			{
				FTTIAP.setStatus( selectedStatus );
				return;
			}
		}
		DebugLogger.logWarning( "FTTIAP", "Set Status to: " + a_status + "Unhandled in FTTIAP_old");
		return;
	}

	/**
	 * Only the first purchase whose b() equals a_sku is checked; it yields true when that
	 * purchase's purchaseState is not 4 (1 if missing), without looking at later matches.
	 */
	public static boolean HasPurchased(String a_sku) {
		if( purchases != null )
		{
			for( Purchase purchase : purchases )
			{
				if( purchase.b().equals( a_sku ) )
				{
					boolean isPending = ( purchase.c.optInt("purchaseState", 1) != 4 );
					return isPending;
				}
			}
		}
		return false;
	}

	/**
	 * Works in three stages across calls: without setup it stores the SKU and starts setup,
	 * without loaded details it stores the SKU and queries them, and only then launches the
	 * purchase. A call made while a SKU is already stored in a waiting stage clears it and returns
	 * instead of queueing.
	 */
	public static void Buy( String a_sku )
	{
		if( !setupComplete )
		{
			if( pendingBuySku == null )
			{
				pendingBuySku = a_sku;
				startBillingSetup(FTTMainActivity.current);
			}
			else
			{
				pendingBuySku = null;
			}
			return;
		}
		else if( skuDetailsList == null )
		{
			if( pendingBuySku == null )
			{
				pendingBuySku = a_sku;
				QueryInventory();
			}
			else
			{
				pendingBuySku = null;
			}
			return;
		}
		else
		{
			// Cleared before launching so a later setup callback does not start this purchase
			// again.
			pendingBuySku = null;
			SkuDetails selectedItem = null;
			for( int i = 0; i < skuDetailsList.size(); ++i )
			{
				SkuDetails skuDetails = skuDetailsList.get( i );
				if( a_sku.equals( skuDetails.c() ) )
				{
					selectedItem = skuDetails;
					break;
				}
			}
			// A SKU missing from the loaded details is dropped with no status change or callback.
			if( selectedItem != null )
			{
				SkuDetails selectedSku = selectedItem;
				FTTMainActivity mainActivity = FTTMainActivity.current;

				// The Thread object is used only as a Runnable, so run executes on the UI thread
				// rather than starting a new thread.
				mainActivity.runOnUiThread(new Thread(new Runnable() {
					@Override
					public void run() {
						ArrayList<SkuDetails> flowSkuDetails = new ArrayList<>();
						flowSkuDetails.add( selectedSku );
						// The list here holds one item, so only the empty and null checks can
						// apply; the size-above-one branch enforces that items share type and
						// package name unless either type is play_pass_subs.
						if (flowSkuDetails.isEmpty())
							throw new IllegalArgumentException("SkuDetails must be provided.");

						for (int i = 0; i < flowSkuDetails.size(); ++i)
						{
							if (flowSkuDetails.get(i) == null)
								throw new IllegalArgumentException("SKU cannot be null.");
						}

						if (flowSkuDetails.size() > 1)
						{
							SkuDetails firstSku = flowSkuDetails.get(0);
							String firstType = firstSku.d();
							for (int i = 0; i < flowSkuDetails.size(); ++i)
							{
								SkuDetails otherSku = flowSkuDetails.get(i);
								if (!firstType.equals("play_pass_subs") && !otherSku.d().equals("play_pass_subs")
										&& !firstType.equals(otherSku.d()))
									throw new IllegalArgumentException("SKUs should have the same type.");
							}
							String firstPackageName = firstSku.e();
							for (int i = 0; i < flowSkuDetails.size(); ++i)
							{
								SkuDetails otherSku = flowSkuDetails.get(i);
								if (!firstType.equals("play_pass_subs") && !otherSku.d().equals("play_pass_subs")
										&& !firstPackageName.equals(otherSku.e()))
									throw new IllegalArgumentException("All SKUs must have the same package name.");
							}
						}

						c.b.a.a.e_2 params = new c.b.a.a.e_2();
						// params.a is true when the details carry a non-empty e() value, and that
						// alone makes hasExtraParams true below.
						params.a = !flowSkuDetails.get(0).e().isEmpty();
						params.b = null;
						params.e = null;
						params.c = null;
						params.d = null;
						params.f = 0;
						params.g = flowSkuDetails;
						params.h = false;

						c.b.a.a.c_2 client = (c.b.a.a.c_2) FTTIAP.billingClient;
						// When client.a() is false the purchase attempt is reported through
						// client.d.b.a.f with s.j and no purchases, instead of throwing.
						if (!client.a())
							client.d.b.a.f(s.j, null);
						else
						{
							ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
							skuDetailsList.addAll(params.g);
							SkuDetails skuDetails = skuDetailsList.get(0);
							String skuType = skuDetails.d();
							// Each unsupported-feature check below reports its own s value through
							// the same path and ends the flow.
							if (skuType.equals("subs") && !client.h)
							{
								zza.zzb("BillingClient",  "Current client doesn\'t support subscriptions.");
								client.d.b.a.f(s.l, null);
							}
							else
							{
								String oldSku = params.c;
								if (oldSku != null && !client.i)
								{
									zza.zzb("BillingClient", "Current client doesn\'t support subscriptions update.");
									client.d.b.a.f(s.m, null);
								}
								else
								{
									// True when any of h, b, e, f or a on params differs from its
									// empty default; with the values set above only params.a can
									// make it true.
									boolean hasExtraParams = !params.h && params.b == null && params.e == null && params.f == 0 && !params.a ? false : true;
									if (hasExtraParams && !client.k)
									{
										zza.zzb("BillingClient", "Current client doesn\'t support extra params for buy intent.");
										client.d.b.a.f(s.f, null);
									}
									else
									{
										if (skuDetailsList.size() > 1 && !client.p) {
											zza.zzb("BillingClient", "Current client doesn\'t support multi-item purchases.");
											client.d.b.a.f(s.n, null);
										}
										else
										{
											// Joins each item's string form with a comma and
											// space, so items X and Y give "X, Y"; the result
											// feeds only log and error messages.
											String skuListString = "";

											for(int i = 0; i < skuDetailsList.size(); ++i) {
												String previous = skuListString;
												String next = String.valueOf(skuDetailsList.get(i));
												int previousLength = previous.length();
												int nextLength = next.length();
												StringBuilder joined = new StringBuilder(previousLength + nextLength);
												joined.append(previous).append(next);
												skuListString = joined.toString();
												if (i < skuDetailsList.size() - 1) {
													previous = skuListString;
													skuListString = previous.concat(", ");
												}
											}

											int skuListLength = skuListString.length();
											int skuTypeLength = skuType.length();
											// The extra 41 is the length of the two fixed labels,
											// 28 plus 13 characters, and only sizes the builder.
											StringBuilder message = new StringBuilder(skuListLength + 41 + skuTypeLength);
											message.append("Constructing buy intent for ").append(skuListString);
											message.append(", item type: ").append(skuType);
											zza.zza("BillingClient", message.toString());
											Future future;
											// With client.k set, a bundle of extra fields is built
											// and sent through f0; otherwise g0 is used when an
											// old SKU is set and k when not, and each path hands
											// client.e a 5000 ms bound.
											if (client.k) {
												Bundle buyBundle = zza.zzg(params, client.l, client.q, client.b);
												ArrayList<String> skuDetailsTokens = new ArrayList<>();
												ArrayList<String> offerIdTokens = new ArrayList<>();
												ArrayList<String> offerIds = new ArrayList<>();
												ArrayList<Integer> offerTypes = new ArrayList<>();
												int skuCount = skuDetailsList.size();
												boolean hasOfferIdTokens = false;
												boolean hasOfferIds = false;
												boolean hasOfferTypes = false;

												// Each list keeps one entry per item, empty ones
												// included, while each has-flag records whether any
												// item had a value, so a list is added to the bundle
												// only when at least one entry is set.
												for (int i = 0; i < skuCount; ++i) {
													SkuDetails details = skuDetailsList.get(i);
													if (!details.b.optString("skuDetailsToken").isEmpty()) {
														skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
													}

													String originalJson = details.a;
													String offerIdToken = "";

													// A parse failure leaves offerIdToken empty rather
													// than ending the purchase.
													try {
														offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
													} catch (JSONException e) {
													}

													String offerId = details.b.optString("offer_id");
													int offerType = details.b.optInt("offer_type");
													offerIdTokens.add(offerIdToken);
													hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
													offerIds.add(offerId);
													hasOfferIds |= !TextUtils.isEmpty(offerId);
													offerTypes.add(offerType);
													hasOfferTypes |= offerType != 0;
												}

												if (!skuDetailsTokens.isEmpty()) {
													buyBundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
												}

												// Offer ID tokens require client.n; without it the
												// flow reports s.g and returns before any request is
												// sent.
												if (hasOfferIdTokens) {
													if (!client.n) {
														client.d.b.a.f(s.g, null);
														return;
													}

													buyBundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
												}

												if (hasOfferIds) {
													buyBundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
												}

												if (hasOfferTypes) {
													buyBundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
												}

												boolean hasSkuPackageName = false;
												if (!TextUtils.isEmpty(skuDetails.e())) {
													buyBundle.putString("skuPackageName", skuDetails.e());
													hasSkuPackageName = true;
												}

												if (!TextUtils.isEmpty(null)) {
													buyBundle.putString("accountName", null);
												}

												// The first item is the primary SKU, so only items
												// from index 1 onward go into the additional lists.
												if (skuDetailsList.size() > 1) {
													ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
													ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);

													for (int i = 1; i < skuDetailsList.size(); ++i) {
														additionalSkus.add(skuDetailsList.get(i).c());
														additionalSkuTypes.add(skuDetailsList.get(i).d());
													}

													buyBundle.putStringArrayList("additionalSkus", additionalSkus);
													buyBundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
												}

												// A PROXY_PACKAGE extra on the launching intent is
												// forwarded along with that package's versionName,
												// or the text package not found when it is not
												// installed.
												if (!TextUtils.isEmpty(mainActivity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
													String proxyPackage = mainActivity.getIntent().getStringExtra("PROXY_PACKAGE");
													buyBundle.putString("proxyPackage", proxyPackage);

													try {
														buyBundle.putString("proxyPackageVersion", client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
													} catch (PackageManager.NameNotFoundException e) {
														buyBundle.putString("proxyPackageVersion", "package not found");
													}
												}

												// Chosen in priority order: 15 when client.o is set
												// and a package name went into the bundle, else 9
												// when client.l is set, else 7 when params.h is set,
												// else 6.
												int apiVersion;
												if (client.o && hasSkuPackageName) {
													apiVersion = 15;
												} else if (client.l) {
													apiVersion = 9;
												} else if (params.h) {
													apiVersion = 7;
												} else {
													apiVersion = 6;
												}

												future = client.e(new f0(client, apiVersion, skuDetails, skuType, params, buyBundle), 5000L, null);
											} else if (oldSku != null) {
												future = client.e(new g0(client, params, skuDetails), 5000L, null);
											} else {
												future = client.e(new k(client, skuDetails, skuType), 5000L, null);
											}

											try {
												// Blocks up to 5000 ms for the response bundle; a
												// nonzero code from zza.zzd is wrapped in an f
												// result with its debug message and handed to
												// client.d, and no activity is started.
												Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
												int responseCode = zza.zzd(response, "BillingClient");
												String debugMessage = zza.zze(response, "BillingClient");
												if (responseCode != 0) {
													StringBuilder errorMessage = new StringBuilder(52);
													errorMessage.append("Unable to buy item, Error response code: ").append(responseCode);
													zza.zzb("BillingClient", errorMessage.toString());
													f billingResult = new f();
													billingResult.a = responseCode;
													billingResult.b = debugMessage;
													client.d(billingResult);
													return;
												}

												// Starts ProxyBillingActivity with the returned
												// BUY_INTENT PendingIntent as an extra.
												Intent intent = new Intent(mainActivity, ProxyBillingActivity.class);
												PendingIntent buyIntent = response.getParcelable("BUY_INTENT");
												intent.putExtra("BUY_INTENT", buyIntent);
												mainActivity.startActivity(intent);
											} catch (TimeoutException | CancellationException e) {
												int length = skuListString.length();
												StringBuilder errorMessage = new StringBuilder(length + 68);
												errorMessage.append("Time out while launching billing flow: ; for sku: ").append(skuListString).append("; try to reconnect");
												zza.zzb("BillingClient", errorMessage.toString());
												client.d.b.a.f(s.k, null);
												return;
											} catch (Exception e) {
												int length = skuListString.length();
												StringBuilder errorMessage = new StringBuilder(length + 69);
												errorMessage.append("Exception while launching billing flow: ; for sku: ").append(skuListString).append("; try to reconnect");
												zza.zzb("BillingClient", errorMessage.toString());
												client.d.b.a.f(s.j, null);
												return;
											}
										}
									}
								}
							}
						}
					}
				}));
			}
		}
	}

	/**
	 * Returns false without consuming while setup is incomplete, storing the SKU so the setup
	 * callback can call this method again; a second call during that wait clears the stored SKU.
	 * After setup it returns what HasPurchased found, and the consume outcome arrives later
	 * through the h callback.
	 */
	public static boolean CheckPurchaseAndConsume(final String a_sku) {
		if( !setupComplete )
		{
			if( pendingConsumeToken == null )
			{
				pendingConsumeToken = a_sku;
				startBillingSetup(FTTMainActivity.current);
			}
			else
			{
				pendingConsumeToken = null;
			}
			return false;
		}
		else
		{
			pendingConsumeToken = null;
			boolean hasPurchased = HasPurchased(a_sku);
			if (hasPurchased) {
				setStatus(Status.EAIAP_CONSUMING);
				Purchase purchase = findPurchase(a_sku);
				if (purchase != null) {
					String purchaseToken = purchase.a();
					if (purchaseToken == null) {
						// A missing purchase token throws instead of setting a failed status.
						throw new IllegalArgumentException("Purchase token must be set");
					} else {
						final g consumeParams = new g();
						consumeParams.a = purchaseToken;
						c.b.a.a.b_2 billingClient = FTTIAP.billingClient;
						// Both outcomes call onPurchaseConsumed, so the purchase leaves the local
						// list and inventory is queried again even when consuming failed.
						h consumeProductResponseListener = new h() {
							public void a(f billingResult, String outToken) {
								if (billingResult.a == 0) {
									setStatus(Status.EAIAP_CONSUME_SUCCESS);
									FTTIAP.onPurchaseConsumed(a_sku);
								} else {
									// message is built but not logged
									new StringBuilder().append("onConsumeResponse failed: ").append(billingResult.b).toString();
									setStatus(Status.EAIAP_CONSUME_FAILED);
									FTTIAP.onPurchaseConsumed(a_sku);
								}
							}
						};

						c.b.a.a.c_2 client = (c.b.a.a.c_2) billingClient;
						// If client.a() is false the callback runs at once with s.j; if client.e
						// returns no Future it runs with the result of client.c().
						if (!client.a())
							consumeProductResponseListener.a(s.j, consumeParams.a);
						else if ((Future) client.e( new y(client, consumeParams, consumeProductResponseListener), 30000L, new z(consumeProductResponseListener, consumeParams)) == null)
							consumeProductResponseListener.a(client.c(), consumeParams.a);
					}
				} else {
					setStatus(Status.EAIAP_CONSUME_FAILED);
				}
			} else {
				setStatus(Status.EAIAP_CONSUME_FAILED);
			}

			return hasPurchased;
		}
	}

	/**
	 * With no client or no SKUs it fails at once; before setup it defers to startBillingSetup,
	 * treating inventoryPending as a toggle; after setup it sends the details query for a copy of
	 * skuList.
	 */
	public static void QueryInventory()
	{
		if( billingClient == null || skuList == null || skuList.size() == 0 )
		{
			inventoryPending = false;
			pendingBuySku = null;
			if( status == Status.EAIAP_PRODUCTREQUEST )
				setStatus( Status.EAIAP_PRODUCTREQUEST_FAILED );
			return;
		}
		else if( !setupComplete )
		{
			if( !inventoryPending )
			{
				inventoryPending = true;
				startBillingSetup(FTTMainActivity.current);
			}
			else
			{
				inventoryPending = false;
			}

			// Fails the request only when the toggle ended off, which happens when a repeat call
			// arrives while an earlier query was waiting for setup.
			if( status == Status.EAIAP_PRODUCTREQUEST && !inventoryPending )
				setStatus( Status.EAIAP_PRODUCTREQUEST_FAILED );
			return;
		}
		else
		{
			inventoryPending = false;
			// Copied so AddSku calls during the asynchronous query cannot change the list being
			// iterated.
			final List<String> skuListCopy = new ArrayList<>( FTTIAP.skuList );

			j skuDetailsResponseListener = new j()
			{
				public void a( f billingResult, List<SkuDetails> skuDetailsList )
				{
					if( billingResult.a == 0 )
					{
						if( skuDetailsList != null )
						{
							// Details are replaced only on a non-null success, so a failure keeps
							// any previously loaded list; PurchaseQueryTask then runs on its own
							// new thread.
							FTTIAP.skuDetailsList = skuDetailsList;
							PurchaseQueryTask purchaseQueryTask = new PurchaseQueryTask();
							Thread thread = new Thread(purchaseQueryTask);
							thread.start();
						}
					}
					else
					{
						// message is built but not logged
						new StringBuilder().append("onSkuDetailsResponse failed: ").append(billingResult.b).toString();
					}

					// Status moves only while a product request is in progress; success needs a
					// non-empty details list, so an empty response counts as failure.
					if( status == Status.EAIAP_PRODUCTREQUEST )
					{
						if( FTTIAP.skuDetailsList != null && FTTIAP.skuDetailsList.size() > 0 )
							setStatus( Status.EAIAP_PRODUCTREQUEST_SUCCESS );
						else
							setStatus( Status.EAIAP_PRODUCTREQUEST_FAILED );
					}
				}
			};

			c.b.a.a.c_2 client = (c.b.a.a.c_2) FTTIAP.billingClient;
			if (!client.a())
				skuDetailsResponseListener.a(s.j, null);
			else if (TextUtils.isEmpty("inapp"))
			{
				zza.zzb("BillingClient", "Please fix the input params. SKU type can\'t be empty.");
				skuDetailsResponseListener.a(s.e, null);
			}
			else
			{
				ArrayList<u> skusList = new ArrayList<>();
				Iterator<String> iterator = skuListCopy.iterator();
				while (iterator.hasNext()) {
					String sku = iterator.next();
					// An empty or null SKU throws here, before any request is sent.
					if (TextUtils.isEmpty(sku)) {
						throw new IllegalArgumentException("SKU must be set.");
					}
					skusList.add(new u(sku));
				}
				// If client.e returns null the listener is called with the result of client.c()
				// and no details.
				if (client.e(new n(client, "inapp", skusList, skuDetailsResponseListener), 30000L, new x(skuDetailsResponseListener)) == null)
					skuDetailsResponseListener.a(client.c(), null);
			}
		}
	}

	/**
	 * Builds the client once from the activity and listener, then starts a connection unless setup
	 * is done or another attempt is running; connecting blocks overlapping attempts until the
	 * state callback clears it.
	 */
	public static void startBillingSetup(FTTMainActivity a_context)
	{
		if( billingClient == null )
		{
			final FTTIAP purchasesUpdatedListener = listener;
			if( a_context == null )
				throw new IllegalArgumentException( "Please provide a valid Context." );
			if( purchasesUpdatedListener == null )
				throw new IllegalArgumentException( "Please provide a valid listener for purchases updates." );

			billingClient = new c.b.a.a.c_2(null, a_context, purchasesUpdatedListener);
		}

		if( ( billingClient == null || !setupComplete ) && !connecting )
		{
			connecting = true;

			c.b.a.a.d_2 billingClientStateListener = new c.b.a.a.d_2()
			{
				public void a(f billingResult)
				{
					connecting = false;

					if( billingResult.a == 0 )
					{
						setupComplete = true;

						// Only one deferred request is replayed, in the order inventory, purchase,
						// consume; the others stay stored.
						if( inventoryPending )
							QueryInventory();
						else if( pendingBuySku != null )
							Buy( pendingBuySku );
						else if( pendingConsumeToken != null )
							CheckPurchaseAndConsume( pendingConsumeToken );
					}
					else
					{
						// message is built but not logged
						new StringBuilder().append("onBillingSetupFinished failed with: ").append(billingResult.a).toString();
						// A failed setup drops every deferred request, while setupComplete stays
						// false and connecting is cleared so the next call tries again.
						inventoryPending = false;
						pendingBuySku = null;
						pendingConsumeToken = null;
					}
				}
			};

			c.b.a.a.c_2 client = (c.b.a.a.c_2) billingClient;
			// Already connected: the callback runs at once with s.i and replays pending work.
			if (client.a())
			{
				zza.zza("BillingClient", "Service connection is valid. No need to re-initialize.");
				billingClientStateListener.a(s.i);
			}
			else
			{
				// A state of 1 or 3 reports s.c or s.j to the callback without connecting; any
				// other value starts a new connection by setting it to 1.
				int state = client.a;
				if (state == 1)
				{
					zza.zzb( "BillingClient", "Client is already in the process of connecting to billing service." );
					billingClientStateListener.a(s.c);
				}
				else if (state == 3)
				{
					zza.zzb( "BillingClient", "Client was already closed and can\'t be reused. Please create another instance." );
					billingClientStateListener.a(s.j);
				}
				else
				{
					client.a = 1;
					w broadcastManager = client.d;
					v receiver = broadcastManager.b;
					Context receiverContext = broadcastManager.a;
					// receiver.b guards the registration so the PURCHASES_UPDATED receiver is
					// registered at most once per receiver object.
					if (!receiver.b) {
						receiverContext.registerReceiver(receiver.c.b, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
						receiver.b = true;
					}

					zza.zza("BillingClient", "Starting in-app billing setup.");
					client.g = new r(client, billingClientStateListener);
					Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
					bindIntent.setPackage("com.android.vending");
					// Only the first resolved service is tried, and only when it belongs to
					// com.android.vending and has a class name.
					List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(bindIntent, 0);
					if (services != null && !services.isEmpty()) {
						ServiceInfo serviceInfo = services.get(0).serviceInfo;
						if (serviceInfo != null) {
							String packageName = serviceInfo.packageName;
							String className = serviceInfo.name;
							if ("com.android.vending".equals(packageName) && className != null) {
								ComponentName componentName = new ComponentName(packageName, className);
								Intent explicitIntent = new Intent(bindIntent);
								explicitIntent.setComponent(componentName);
								explicitIntent.putExtra("playBillingLibraryVersion", client.b);
								// A successful bind returns here, and the setup result reaches
								// the listener later through client.g.
								if (client.e.bindService(explicitIntent, client.g, Context.BIND_AUTO_CREATE)) {
									zza.zza("BillingClient", "Service was bonded successfully.");
									return;
								}

								zza.zzb("BillingClient", "Connection to Billing service is blocked.");
							} else {
								zza.zzb("BillingClient", "The device doesn\'t have valid Play Store.");
							}
						}
					}

					// Every path that does not bind reaches this point, resets the state to 0 and
					// reports s.b, so connecting is cleared and a later call can retry.
					client.a = 0;
					zza.zza("BillingClient", "Billing service unavailable on device.");
					billingClientStateListener.a(s.b);
				}
			}
		}
	}

	// Purchase internals
	public static void onPurchaseConsumed( String a_sku ) {
		// Runs after each consume attempt; the closing QueryInventory refreshes details and, on
		// success, starts PurchaseQueryTask again.
		if( purchases != null )
		{
			Purchase purchase = findPurchase( a_sku );

			if( purchase != null )
			{
				purchases.remove( purchase );
				if( purchases.size() == 0 )
					purchases = null;
			}
		}

		QueryInventory();
	}


	// c.b.a.a.i interface implementations
	@Override
	public void f( f billingResult, List<Purchase> purchases )
	{
		// Cleared first so a cancelled or failed update leaves no stale list; billingResult.a of 0
		// with a non-null list stores it, 1 marks cancellation and any other value marks failure.
		FTTIAP.purchases = null;
		if( billingResult.a == 0 && purchases != null )
		{
			FTTIAP.purchases = purchases;
			// Purchases arriving while status is not EAIAP_PURCHASING are flagged for callers
			// through pendingPurchaseUpdate.
			if( status != Status.EAIAP_PURCHASING )
				SetPendingPurchaseUpdate( true );
			setStatus( Status.EAIAP_PURCHASE_SUCCESS );
		}
		else if( billingResult.a == 1 )
		{
			setStatus( Status.EAIAP_PURCHASE_CANCELLED );
		}
		else
		{
			setStatus( Status.EAIAP_PURCHASE_FAILED );
		}
	}


	/**
	 * Linear scan returning the first purchase whose b() equals a_sku, or null when purchases is
	 * null or nothing matches.
	 */
	public static Purchase findPurchase( String a_sku )
	{
		if( purchases != null )
		{
			for( int i = 0; i < purchases.size(); ++i )
			{
				Purchase currentPurchase = purchases.get( i );
				if( currentPurchase.b().equals( a_sku ) )
					return currentPurchase;
			}
		}
		return null;
	}

	/**
	 * Linear scan returning the first details entry whose c() equals a_sku, or null when details
	 * are not loaded or nothing matches.
	 */
	public static SkuDetails findSkuDetails( String a_sku )
	{
		if( skuDetailsList != null )
		{
			for( int i = 0; i < skuDetailsList.size(); ++i )
			{
				SkuDetails currentSku = skuDetailsList.get( i );
				if( currentSku.c().equals( a_sku ) )
					return currentSku;
			}
		}
		return null;
	}

	/**
	 * Every write to status in this class goes through this method.
	 */
	public static void setStatus( Status a_status )
	{
		// message is built but not logged
		new StringBuilder().append("SetStatus: from ").append(FTTIAP.status).append(" to ").append(a_status).toString();
		FTTIAP.status = a_status;
	}


}
