/*
 * Tests the FTTIAP purchase bridge against Store, a binder that bindStore registers as the store's
 * billing service. Without bindStore no billing service resolves, and every request fails. Tests
 * fill Store's product and owned lists before starting the game, then drive FTTIAP as the engine
 * does and check its status string and purchase data. Store records each request in calls, which
 * tests wait on with await. sku(), purchase() and update() build the JSON strings and result
 * intents in the format that Store returns and the proxy screen delivers.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.IInAppBillingService;
import com.lannotro.hero2.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FTTIAPTest extends GameTest
{
	/**
	 * An owned purchase of "gems" with token "tok" in purchase state 0.
	 */
	static final String GEMS = purchase("gems", "tok", 0);

	@Test
	public void unpaidByDefaultAProductRequestFailsAndNothingIsBought()
	{
		MainActivity activity = startGame().get();
		FTTIAP.AddSku("gems");
		FTTIAP.SetStatusString("EAIAP_PRODUCTREQUEST");
		FTTIAP.QueryInventory();
		FTTIAP.Buy("gems");
		// With no service bound, a consume request returns false at once.
		assertFalse(FTTIAP.CheckPurchaseAndConsume("gems"));
		idleMainLooper();

		assertEquals("EAIAP_PRODUCTREQUEST_FAILED", FTTIAP.GetStatusString());
		assertFalse(FTTIAP.HasPurchased("gems"));
		assertNull(FTTIAP.GetPrice("gems"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Once setup fails, the inventory request, the buy and the consume token stored during
		// setup are all cleared.
		assertFalse(FTTIAP.inventoryPending);
		assertNull(FTTIAP.pendingBuySku);
		assertNull(FTTIAP.pendingConsumeToken);
	}

	@Test
	public void paidStoreListsBuysThroughProxyScreenAndConsumes() throws Exception
	{
		Store store = bindStore();
		store.details.add(sku("gems", 1990000, "EUR"));
		MainActivity activity = startGame().get();
		FTTIAP.AddSku("gems");
		FTTIAP.SetStatusString("EAIAP_PRODUCTREQUEST");
		FTTIAP.QueryInventory();
		// Store adds "purchases" only after building its answer, so once it appears the inventory
		// query has been answered.
		await(() -> store.calls.contains("purchases"));
		assertEquals("EAIAP_PRODUCTREQUEST_SUCCESS", FTTIAP.GetStatusString());
		// The price string comes from the price field built by sku(): 1,990,000 micros divided by
		// 1e6 gives "1.99 EUR".
		assertEquals("1.99 EUR", FTTIAP.GetPrice("gems"));
		assertEquals("EUR", FTTIAP.GetCurrencyCode("gems"));
		assertEquals(1990000, FTTIAP.GetPriceMicros("gems"));

		FTTIAP.SetStatusString("EAIAP_PURCHASING");
		FTTIAP.Buy("gems");
		Intent proxy = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProxyBillingActivity.class.getName(), proxy.getComponent().getClassName());
		assertSame(store.buyScreen, proxy.getParcelableExtra("BUY_INTENT"));
		// api6 defaults to 0, which isBillingSupported returns for API 6, so the buy uses the API
		// 6 request.
		assertTrue(store.calls.contains("buy6:gems"));
		// Added before the result is delivered, so the purchase queries that follow see the
		// purchase as owned.
		store.owned.add(GEMS);
		Activity screen = Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup().get();
		shadowOf(screen).callOnActivityResult(100, Activity.RESULT_OK, update(0, GEMS));
		idleMainLooper();
		assertEquals("EAIAP_PURCHASE_SUCCESS", FTTIAP.GetStatusString());
		assertTrue(FTTIAP.HasPurchased("gems"));
		// This update belongs to a buy in progress, so the pending flag for the engine stays
		// false.
		assertFalse(FTTIAP.GetPendingPurchaseUpdate());

		assertTrue(FTTIAP.CheckPurchaseAndConsume("gems"));
		assertEquals("EAIAP_CONSUMING", FTTIAP.GetStatusString());
		// The second purchase query follows the consume, and by then Store has removed the
		// consumed purchase, so "gems" is no longer owned.
		await(() -> store.calls.stream().filter("purchases"::equals).count() == 2);
		assertTrue(store.calls.contains("consume:tok"));
		assertEquals("EAIAP_CONSUME_SUCCESS", FTTIAP.GetStatusString());
		assertFalse(FTTIAP.HasPurchased("gems"));
	}

	@Test
	public void revenueIsSeventyPercentInUnitsAtTheTableRateAndANegativePriceIsRecorded() throws Exception
	{
		Store store = bindStore();
		store.details.add(sku("eur", 1990000, "EUR"));
		store.details.add(sku("usd", 1000000, "USD"));
		store.details.add(sku("neg", -2000000, "USD"));
		MainActivity activity = startGame().get();
		// Analytics must be initialised so that a negative price can be written as a record under
		// the "kinesis" directory.
		activity.analyticsManager.Init("stream", "app", "event", "", "", "pool", "region", "stream", false, false);
		FTTIAP.AddSku("eur");
		FTTIAP.AddSku("usd");
		FTTIAP.AddSku("neg");
		FTTIAP.QueryInventory();
		await(() -> FTTIAP.skuDetailsList != null);

		// Revenue is 70% of the price in units, times the table rate for its currency: 1.99 × 0.7
		// × 0.8333333 for EUR and 1.0 × 0.7 = 0.7 for USD. An unknown SKU gives 0, and -2.0 × 0.7
		// gives -1.4.
		assertEquals(1.99 * 0.7 * 0.8333333f, FTTIAP.GetRevenueValue("eur"), 1e-6);
		assertEquals(0.7, FTTIAP.GetRevenueValue("usd"), 1e-9);
		assertEquals(0.0, FTTIAP.GetRevenueValue("unknown"), 0);
		assertEquals(-1.4, FTTIAP.GetRevenueValue("neg"), 1e-9);
		StringBuilder records = new StringBuilder();
		// Every record file in the directory is concatenated, so the check does not depend on how
		// the events are split across files.
		for (File record : activity.getDir("kinesis", 0).listFiles())
			records.append(new String(Files.readAllBytes(record.toPath())));
		assertTrue(records.toString().contains("\"event_type\": \"NEGATIVE_IAP_FOUND\""));
		assertTrue(records.toString().contains("\"event_attribute0\": \"-2000000\""));
	}

	@Test
	public void buyFailureCodesAndPurchaseUpdatesSetStatusAndPendingFlag() throws Exception
	{
		Store store = bindStore();
		store.details.add(sku("gems", 1990000, "EUR"));
		// Any API 6 answer other than 0 means unsupported, which makes the buy fall back to API 3,
		// and a buy code of 7 means failure.
		store.api6 = 3;
		store.buyCode = 7;
		MainActivity activity = startGame().get();
		FTTIAP.AddSku("gems");
		FTTIAP.QueryInventory();
		await(() -> FTTIAP.skuDetailsList != null);

		// A store without API 6 gets the plain buy intent request; its failure code ends the buy.
		FTTIAP.Buy("gems");
		assertTrue(store.calls.contains("buy3:gems"));
		assertEquals("EAIAP_PURCHASE_FAILED", FTTIAP.GetStatusString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// An update that comes while no purchase is in progress is flagged for the engine.
		activity.sendBroadcast(update(0, GEMS).setAction("com.android.vending.billing.PURCHASES_UPDATED"));
		idleMainLooper();
		assertEquals("EAIAP_PURCHASE_SUCCESS", FTTIAP.GetStatusString());
		assertTrue(FTTIAP.GetPendingPurchaseUpdate());
		assertTrue(FTTIAP.HasPurchased("gems"));

		// A cancelled one drops the purchases known before.
		activity.sendBroadcast(update(1, null).setAction("com.android.vending.billing.PURCHASES_UPDATED"));
		idleMainLooper();
		assertEquals("EAIAP_PURCHASE_CANCELLED", FTTIAP.GetStatusString());
		assertFalse(FTTIAP.HasPurchased("gems"));
	}

	@Test
	public void requestsWhileSetupIsIncompleteAreReplayedOnceAfterSetup()
	{
		startGame();
		// The store is bound only after the game has started, so these requests arrive before
		// billing setup has finished.
		Store store = bindStore();
		FTTIAP.AddSku("gems");
		FTTIAP.Buy("gems");
		assertFalse(FTTIAP.CheckPurchaseAndConsume("gems"));
		FTTIAP.Buy("gems"); // a second call before setup ends drops the stored buy
		idleMainLooper();

		assertTrue(FTTIAP.setupComplete);
		assertEquals("EAIAP_CONSUME_FAILED", FTTIAP.GetStatusString());
		assertNull(FTTIAP.pendingConsumeToken);
		// After setup, the store received only the two support checks: no details, buy or purchase
		// query reached it, and the stored consume ended in failure.
		assertEquals(List.of("supported3", "supported6"), store.calls);
	}

	@Test
	public void inventoryFillsPurchasesAndAPendingOneCountsAsNotPurchased() throws Exception
	{
		Store store = bindStore();
		store.details.add(sku("gems", 1990000, "EUR"));
		// Purchase state 4 makes "gems" count as not purchased. "coins", in state 0, counts as
		// purchased although it was never added as a SKU.
		store.owned.add(purchase("gems", "t1", 4));
		store.owned.add(purchase("coins", "t2", 0));
		startGame();
		FTTIAP.AddSku("gems");
		FTTIAP.QueryInventory();
		await(FTTIAP::GetPendingPurchaseUpdate);

		assertFalse(FTTIAP.HasPurchased("gems"));
		assertTrue(FTTIAP.HasPurchased("coins"));
		assertEquals("coins", FTTIAP.GetIncompletePurchase());
		assertEquals("t2", FTTIAP.GetPurchaseToken("coins"));
		assertEquals("order-t2", FTTIAP.GetOrderID("coins"));
		// Store signs each owned purchase by its position, so "coins", the second entry, gets
		// "sig1".
		assertEquals("sig1", FTTIAP.GetDataSignature("coins"));
		assertEquals(purchase("coins", "t2", 0), FTTIAP.GetPurchaseData("coins"));
		assertFalse(FTTIAP.CheckPurchaseAndConsume("gems"));
		assertEquals("EAIAP_CONSUME_FAILED", FTTIAP.GetStatusString());
	}

	@Test
	public void statusStringsAcceptOnlyTheStates()
	{
		// Only known state names are accepted, so "EAIAP_COUNT" and "EAIAP_UNKNOWN" leave
		// "EAIAP_CONSUMING" in place.
		FTTIAP.SetStatusString("EAIAP_CONSUMING");
		FTTIAP.SetStatusString("EAIAP_COUNT");
		FTTIAP.SetStatusString("EAIAP_UNKNOWN");
		assertEquals("EAIAP_CONSUMING", FTTIAP.GetStatusString());
	}

	/**
	 * The price text is micros / 1e6 as a double plus the currency: 1,990,000 gives "1.99 EUR" and
	 * -2,000,000 gives "-2.0 USD".
	 */
	static String sku(String id, long micros, String currency)
	{
		return "{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"price\":\"" + micros / 1e6 + " " + currency
				+ "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"" + currency + "\"}";
	}

	static String purchase(String id, String token, int state)
	{
		// The order id is "order-" followed by the token, which is what GetOrderID is checked
		// against.
		return "{\"productId\":\"" + id + "\",\"purchaseToken\":\"" + token + "\",\"orderId\":\"order-" + token
				+ "\",\"purchaseState\":" + state + "}";
	}

	static Intent update(int code, String data)
	{
		// The fields that a purchase result or a PURCHASES_UPDATED broadcast carries: response
		// code, purchase JSON and a fixed signature.
		return new Intent().putExtra("RESPONSE_CODE", code).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", "sig");
	}

	/** Makes the store's billing service found and bindable, as only test code may (paid). */
	static Store bindStore()
	{
		Store store = new Store();
		ResolveInfo found = new ResolveInfo();
		found.serviceInfo = new ServiceInfo();
		found.serviceInfo.packageName = "com.android.vending";
		found.serviceInfo.name = "store.BillingService";
		// The bind intent is resolved to the service component, and binding that component then
		// yields this Store as the binder.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, found);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "store.BillingService"), store);
		return store;
	}

	/** A store billing service: answers from its product and owned lists and records each request. */
	static class Store extends Binder implements IInAppBillingService
	{
		/**
		 * Copy-on-write lists let the test iterate calls, as in the stream count, while requests
		 * are still adding to it.
		 */
		final List<String> calls = new CopyOnWriteArrayList<>();
		final List<String> details = new CopyOnWriteArrayList<>();
		final List<String> owned = new CopyOnWriteArrayList<>();
		final PendingIntent buyScreen = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
				new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE);
		volatile int api6, buyCode;

		Store()
		{
			// Attaching itself under the billing descriptor makes a local lookup of that interface
			// return this Store directly.
			attachInterface(this, "com.android.vending.billing.IInAppBillingService");
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public int isBillingSupported(int api, String pkg, String type)
		{
			calls.add("supported" + api);
			// API 6 answers with api6, which is 0 by default; every other API always answers 0.
			return api == 6 ? api6 : 0;
		}

		@Override
		public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus)
		{
			calls.add("details");
			Bundle answer = new Bundle();
			// Answers with a copy, so later changes to details do not alter an answer already
			// given.
			answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(details));
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload)
		{
			calls.add("buy" + api + ":" + sku);
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", buyCode);
			answer.putParcelable("BUY_INTENT", buyScreen);
			return answer;
		}

		@Override
		public Bundle getBuyIntentToReplaceSkus(int api, String pkg, List<String> old, String sku, String type, String payload)
		{
			// Both buy variants delegate here, so each one is recorded as a "buy<api>:<sku>" call.
			return getBuyIntent(api, pkg, sku, type, payload);
		}

		@Override
		public Bundle getBuyIntentExtraParams(int api, String pkg, String sku, String type, String payload, Bundle extras)
		{
			return getBuyIntent(api, pkg, sku, type, payload);
		}

		@Override
		public Bundle getPurchases(int api, String pkg, String type, String token)
		{
			Bundle answer = new Bundle();
			ArrayList<String> signatures = new ArrayList<>();
			// Signatures "sig0", "sig1" and so on match the owned list by position.
			for (int i = 0; i < owned.size(); i++)
				signatures.add("sig" + i);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			calls.add("purchases"); // once the answer is made
			return answer;
		}

		@Override
		public int consumePurchase(int api, String pkg, String token)
		{
			calls.add("consume:" + token);
			// Removes each owned purchase whose JSON holds the quoted token, such as "tok" in
			// "purchaseToken":"tok", and always reports success.
			owned.removeIf(p -> p.contains("\"" + token + "\""));
			return 0;
		}
	}
}
