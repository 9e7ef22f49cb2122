// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.store.billing.service;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

/** An unpaid store: billing supported, nothing owned, no item for sale (so no buy intent). */
public class BillingServiceStub implements BillingService {
    /** The store for any binder, null included. */
    public static BillingService asInterface(IBinder binder) {
        return new BillingServiceStub();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        return b;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return b;
    }

    /** 4 = item unavailable, no BUY_INTENT. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 4);
        return b;
    }
}
