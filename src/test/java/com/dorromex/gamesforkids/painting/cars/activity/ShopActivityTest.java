/*
 * Robolectric tests of the shop's remove-ads item. setUp clears the billing singleton so the
 * Application of each test gets its own. The tests read the price label once billing has answered,
 * press the buy button and check the "User canceled" log. They then push purchases straight into
 * the billing listener through feed(), which checks how the premium flag and the label respond.
 * Each feed idles the main looper so that posted updates reach the screen before the assertions.
 */
package com.dorromex.gamesforkids.painting.cars.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dorromex.gamesforkids.painting.cars.CarsPaintingApplication;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.billing.BillingClientLifecycle;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /**
     * The test's Application, used to reach its billing lifecycle and its strings.
     */
    private CarsPaintingApplication mApp;
    /**
     * Reads the premium flag that billing stores.
     */
    private Preferences mPreferences;

    @Before
    public void setUp() throws Exception {
        // The billing singleton outlives each test's Application; one made by an earlier test
        // would store the premium flag in that test's preferences.
        Field instance = BillingClientLifecycle.class.getDeclaredField("INSTANCE");
        // The field is private static: setAccessible allows the write, and the first null is the
        // receiver a static field takes.
        instance.setAccessible(true);
        instance.set(null, null);
        mApp = (CarsPaintingApplication) RuntimeEnvironment.getApplication();
        mPreferences = new Preferences(mApp);
    }

    // The price comes from billing, a tap runs the flow (answered unpaid), an owned purchase
    // shows "purchased" and sets the premium flag.
    @Test
    public void priceFlowAndOwnedPurchase() throws Exception {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The billing connection and price query answer through the main looper, so the label is
        // read after idling.
        idle();
        TextView label = activity.findViewById(R.id.shop_remove_ads_text);
        // The price is formatted in the JVM's default locale, for example "$0.99" in a US locale,
        // so the test follows the label's own formatting.
        String price = NumberFormat.getCurrencyInstance().format(0.99);
        assertEquals(price, label.getText().toString());

        // The log is cleared so only messages from this click are scanned.
        ShadowLog.clear();
        activity.findViewById(R.id.shop_remove_ads_button).performClick();
        idle();
        boolean cancelled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("billing")) {
            // Any "billing" message containing "User canceled" sets the flag; the flow was
            // answered without payment.
            cancelled |= item.msg.contains("User canceled");
        }
        assertTrue(cancelled);
        // An unpaid flow leaves the price shown and the premium flag unset.
        assertEquals(price, label.getText().toString());
        assertFalse(mPreferences.isPremiumRemoveAds());

        // A purchase reported as OK with state 1 is expected to count as bought.
        feed(BillingClient.BillingResponseCode.OK, 1);
        assertTrue(mPreferences.isPremiumRemoveAds());
        assertEquals(mApp.getString(R.string.shop_purchased), label.getText().toString());
    }

    // Only a PURCHASED purchase counts, whether it arrives as bought or already owned.
    @Test
    public void onlyPurchasedStateSetsPremium() throws Exception {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idle();
        TextView label = activity.findViewById(R.id.shop_remove_ads_text);
        String price = label.getText().toString();

        // Neither state 2 with OK nor state 0 with ITEM_ALREADY_OWNED is expected to set the flag
        // or change the label.
        feed(BillingClient.BillingResponseCode.OK, 2);
        feed(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, 0);
        assertFalse(mPreferences.isPremiumRemoveAds());
        assertEquals(price, label.getText().toString());

        // ITEM_ALREADY_OWNED with state 1 counts the same as a fresh purchase.
        feed(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, 1);
        assertTrue(mPreferences.isPremiumRemoveAds());
        assertEquals(mApp.getString(R.string.shop_purchased), label.getText().toString());
    }

    private void feed(int responseCode, int purchaseState) throws Exception {
        // With state 1 the JSON reads {"productIds":["remove_ads"],"purchaseState":1}; only the
        // product id and the state are given.
        Purchase purchase = new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":" + purchaseState + "}");
        // The listener is called directly with an empty debug message, skipping any purchase flow.
        mApp.getBillingClientLifecycle().onPurchasesUpdated(new BillingResult(responseCode, ""),
                Collections.singletonList(purchase));
        // Updates reach the preferences and the label through the main looper, so the callers
        // check them only after this idle.
        idle();
    }

    private static void idle() {
        // 100 ms of main-looper time, enough for the billing callbacks these tests wait for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
