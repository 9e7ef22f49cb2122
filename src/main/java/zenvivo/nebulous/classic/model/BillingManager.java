/*
 * Buys and tracks the single remove_ads in-app product through the Play Store billing service, API
 * version 3. connect binds the service, and BillingServiceConnection then stores billingService
 * and calls queryOwnedPurchases, which sets billingSupported and removeAdsOwned. startPurchase
 * opens the store's buy screen under request code 1001. The activity must forward that result to
 * onActivityResult, which clears purchasePending and marks the product owned on success.
 */
package zenvivo.nebulous.classic.model;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.Toast;

import com.store.billing.service.BillingService;

import java.util.ArrayList;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

import zenvivo.nebulous.logging.AsyncLogger;

public class BillingManager {
	BillingService billingService;
	private ServiceConnection serviceConnection;
	/**
	 * Set once the buy screen is launched. Cleared when its result arrives, on a new connect, or
	 * by clearPurchasePending.
	 */
	private boolean purchasePending = false;
	private boolean billingSupported = false;
	private boolean removeAdsOwned = false;
	private Activity activity;
	
	public BillingManager(Activity activity) {
		this.activity = activity;
	}
	
	public void connect() {
		this.purchasePending = false;
		this.serviceConnection = new BillingServiceConnection(this);
		// The explicit package limits the bind to the Play Store app, and BIND_AUTO_CREATE starts
		// the service if it is not running.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	final void queryOwnedPurchases() {
		try {
			// 0 is the billing API's OK result; any other value leaves billingSupported false and
			// skips the query.
			int supported = billingService.isBillingSupported(3, activity.getPackageName(), "inapp");
			billingSupported = supported == 0;
			if (billingSupported) {
	            String continuationToken = null;
				// Owned items come in pages: a returned continuation token is passed back to fetch
				// the next page, and a null token ends the loop.
				do
				{
					Bundle ownedItems = 
							billingService.getPurchases(3, activity.getPackageName(), "inapp", continuationToken);
	
					int response = ownedItems.getInt("RESPONSE_CODE");
					if (response == 0)
					{
						ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	
						for (String purchaseData : ownedSkus)
						{
							JSONObject purchaseJson = new JSONObject(purchaseData);
							int state = purchaseJson.getInt("purchaseState");
							String id = purchaseJson.getString("productId");
							// purchaseState 0 is a completed purchase, so cancelled or refunded
							// entries leave the flag unset.
							if (state == 0 && id.equals("remove_ads"))
							{
								removeAdsOwned = true;
							}
						}
	
						continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					}
					else
					{
						// Error
						AsyncLogger.log(Level.SEVERE, "Failed to get purchases");
						Toast.makeText(activity, "Failed to find purchases for this device.", Toast.LENGTH_SHORT).show();
						continuationToken = null;
					}
				} while (continuationToken != null);
			}
		} catch (Exception e) {
			// Malformed purchase JSON or a missing list abandons the query, keeping removeAdsOwned
			// as far as it was set.
			AsyncLogger.log(Level.SEVERE, e.getMessage());
		}
	}
	
	public void disconnect() {
		if (serviceConnection != null) {
			activity.unbindService(serviceConnection);
		}
	}
	
	public boolean isBuyRequest(int requestCode) {
		return requestCode == 1001;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) { 
			try {
				purchasePending = false;
				// A missing RESPONSE_CODE extra defaults to 0, so the check then rests on
				// resultCode and purchaseData alone.
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

				if (resultCode == Activity.RESULT_OK && purchaseData != null && responseCode ==  0) {
					try {
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						// Any id containing remove_ads counts. A null data intent throws above,
						// after purchasePending was already cleared.
						if (sku.contains("remove_ads")) {
							removeAdsOwned = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception ex) {
				AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
			}
		}
	}
	
	public void startPurchase() {
		ArrayList<String> skuList = new ArrayList<String> ();
		skuList.add("remove_ads");
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		try {
			// query details
			{
				// A null billingService before binding throws here, skipping the buy step and
				// landing in the catch.
				Bundle skuDetails = billingService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
				int response = skuDetails.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> responseList =	 skuDetails.getStringArrayList("DETAILS_LIST");

					for (String thisResponse : responseList) {
						JSONObject object = new JSONObject(thisResponse);
						String sku = object.getString("productId");
						String price = object.getString("price");
					}
				}
			}
			
			// buy
			{
				String sku = "remove_ads";
				String type = "inapp";
			
				String payload = "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ";
				Bundle buyIntentBundle = 
					billingService.getBuyIntent(3, activity.getPackageName(), sku, type, payload);

				if (buyIntentBundle != null) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					if (pendingIntent != null) {
						int requestCode = 1001;
						Intent fillIntent = new Intent();
						int flagsMask = Integer.valueOf(0).intValue();
						int flagsValues = Integer.valueOf(0).intValue();
						int extraFlags = Integer.valueOf(0).intValue();
						
						activity.startIntentSenderForResult(
								pendingIntent.getIntentSender(), requestCode, fillIntent, flagsMask, flagsValues, extraFlags);
						// Set only after the launch call returns, so a throwing launch leaves no
						// pending purchase.
						purchasePending = true;
					}
				}
			}
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
	
	public boolean isBillingSupported() {
		return billingSupported;
	}
	
	public boolean isRemoveAdsOwned() {
		return removeAdsOwned;
	}

	public boolean isPurchasePending() {
		return purchasePending;
	}

	public void clearPurchasePending() {
		purchasePending = false;
	}
}
