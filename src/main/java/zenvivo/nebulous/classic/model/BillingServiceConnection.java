/*
 * Bridges the service binding to BillingManager: connecting stores the billing interface and
 * queries owned purchases at once, and disconnecting sets it back to null.
 */
package zenvivo.nebulous.classic.model;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.store.billing.service.BillingServiceStub;

class BillingServiceConnection implements ServiceConnection {
	final BillingManager manager;
	
	BillingServiceConnection(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		manager.billingService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		manager.billingService = BillingServiceStub.asInterface(binder);
		manager.queryOwnedPurchases();
	}
}
