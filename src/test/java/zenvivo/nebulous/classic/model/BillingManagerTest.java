/*
 * Checks under Robolectric that BillingManager reports the remove-ads item as owned only after a
 * purchase result that passes every check at once. The result must carry request code 1001,
 * RESULT_OK, response code 0 and the remove_ads product id. Until then, connecting and starting a
 * purchase must leave it unowned and with no purchase pending.
 */
package zenvivo.nebulous.classic.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Builds a purchase result with RESPONSE_CODE 0 and an INAPP_PURCHASE_DATA JSON naming the
     * given productId with purchaseState 0, so a caller can break one field at a time.
     */
    private static Intent purchase(String productId) {
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\",\"purchaseState\":0}");
    }

    @Test
    public void removeAdsStaysUnownedUntilAPurchaseResultSaysOtherwise() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager billing = new BillingManager(activity);
        billing.connect();
        // Runs whatever connect() queued on the main looper, so the billing state has settled
        // before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.isBillingSupported());
        assertFalse("the store lists no purchase", billing.isRemoveAdsOwned());

        billing.startPurchase();
        assertFalse("the store gives no buy intent", billing.isPurchasePending());

        // Each of these four results breaks one rule: cancelled, wrong product, response code 1
        // (putExtra replaces the 0), or request code 1234. None of them may mark the item owned.
        billing.onActivityResult(1001, Activity.RESULT_CANCELED, purchase("remove_ads"));
        billing.onActivityResult(1001, Activity.RESULT_OK, purchase("other_item"));
        billing.onActivityResult(1001, Activity.RESULT_OK, purchase("remove_ads").putExtra("RESPONSE_CODE", 1));
        billing.onActivityResult(1234, Activity.RESULT_OK, purchase("remove_ads"));
        assertFalse(billing.isRemoveAdsOwned());

        billing.onActivityResult(1001, Activity.RESULT_OK, purchase("remove_ads"));
        assertTrue(billing.isRemoveAdsOwned());
    }
}
