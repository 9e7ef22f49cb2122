// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.store.billing.service;

import android.os.Bundle;
import android.os.RemoteException;

public interface BillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) throws RemoteException;
}
