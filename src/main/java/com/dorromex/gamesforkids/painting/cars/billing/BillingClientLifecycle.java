/*
 * Keeps a single app-wide connection to the billing library for the one in-app product
 * "remove_ads" and records its ownership in Preferences. onCreate must run first, because it
 * builds the client that every other method uses; once setup succeeds, product details and
 * existing purchases are both queried. Any purchase in PURCHASED state that contains the product
 * sets the remove-ads flag, and tagged listeners are told through onPurchasesLoaded after purchase
 * updates and product-detail replies. launchBillingFlow starts a purchase, and its outcome comes
 * back later through onPurchasesUpdated.
 */
package com.dorromex.gamesforkids.painting.cars.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener {
    public static final String TAG_PURCHASE_ID = "remove_ads";
    /**
     * volatile makes the double-checked locking in getInstance work, so another thread never sees
     * a half-built instance.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    /**
     * Stays null until onCreate builds it, so calling the query, launch or onDestroy methods
     * earlier would dereference null.
     */
    private BillingClient billingClient;
    private final Application app;
    /**
     * Keyed by tag, so adding a listener under a tag already in use replaces the earlier one.
     */
    private final HashMap<String, BillingListener> billingListenersMap = new HashMap<>();

    /**
     * Null until the first OK product-details reply, then swapped for a whole new map keyed by
     * product id. Because only "remove_ads" is queried, it holds at most that one entry.
     */
    public Map<String, ProductDetails> productWithSkuDetails = null;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * Only the first call's Application is kept; the argument is ignored once the instance exists.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A null tag or listener is ignored without error.
     */
    public synchronized void addBillingListener(String tag, BillingListener billingListener) {
        if (tag != null && billingListener != null) billingListenersMap.put(tag, billingListener);
    }

    public synchronized void removeBillingListener(String tag) {
        if (tag != null) billingListenersMap.remove(tag);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // Purchases may arrive in PENDING state, but processPurchases only acts on PURCHASED ones,
        // so a pending purchase does not unlock anything.
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
        // The connection result arrives asynchronously in onBillingSetupFinished.
        if (!billingClient.isReady()) billingClient.startConnection(this);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (billingClient.isReady()) billingClient.endConnection();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // On any non-OK setup result nothing is queried and no retry happens here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // No reconnect is attempted here; launchBillingFlow reconnects when it finds the client
        // not ready.
        Log.e("billing", "onBillingServiceDisconnected");
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        Log.e("billing", "onPurchasesUpdated: $responseCode $debugMessage " + billingResult.getDebugMessage());
        // Only OK and ITEM_ALREADY_OWNED can change stored state; cancel and developer error only
        // log, and any other code does nothing.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    Log.e("billing", "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.e("billing", "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // Applies the same rule as processPurchases: only PURCHASED purchases containing
                // the product, matched case-insensitively, set the flag.
                if (purchases != null && purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                        for (String product : purchase.getProducts()) {
                            if (product.equalsIgnoreCase(TAG_PURCHASE_ID))
                                new Preferences(app).setPremiumRemoveAds(true);
                        }
                    }
                }
                Log.e("billing", "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("billing", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }
        // Listeners are notified for every response code, including a cancelled purchase.
        for (BillingListener listener : billingListenersMap.values()) {
            listener.onPurchasesLoaded();
        }
    }

    /**
     * The result code is ignored and the list goes straight to processPurchases, which accepts
     * null or empty. Only INAPP purchases are fetched.
     */
    public void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, (billingResult, list) -> processPurchases(list));
    }

    public void querySkuDetails() {
        List<QueryProductDetailsParams.Product> productList = Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(TAG_PURCHASE_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // The reply is handled in this callback, not on the calling thread's stack, so
        // productWithSkuDetails is filled in later.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    Map<String, ProductDetails> productDetailsMap = new HashMap<>();
                    for (ProductDetails productDetails : productDetailsList) {
                        productDetailsMap.put(productDetails.getProductId(), productDetails);
                    }
                    // Replaced only on OK; on any failure the previous map, or null, is kept.
                    productWithSkuDetails = productDetailsMap;
                    break;
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                // Every non-OK code, listed or not, takes this logging-only branch.
                default:
                    Log.e("billing", "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
            // Listeners are notified after both success and failure, so they must cope with
            // productWithSkuDetails still being null.
            for (BillingListener listener : billingListenersMap.values()) {
                listener.onPurchasesLoaded();
            }
        });
    }

    /**
     * Only ever sets the flag to true and never clears it. For example, a PURCHASED purchase with
     * products ["Remove_Ads"] sets it, while the same purchase in PENDING state is skipped.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null && purchasesList.size() > 0) {
            for (Purchase purchase : purchasesList) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                for (String product : purchase.getProducts()) {
                    if (product.equalsIgnoreCase(TAG_PURCHASE_ID)) {
                        new Preferences(app).setPremiumRemoveAds(true);
                    }
                }
            }
        }
    }

    /**
     * Returns Integer.MIN_VALUE when the client is not ready, a value kept apart from the real
     * response codes, and starts a reconnect so a later attempt can succeed. Otherwise it returns
     * the launch response code.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!billingClient.isReady()) {
            Log.e("billing", "launchBillingFlow: BillingClient is not ready");
            billingClient.startConnection(this);
            return Integer.MIN_VALUE;
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.e("billing", "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    /**
     * Called after purchase updates and after each product-details reply, whatever its outcome.
     */
    public interface BillingListener {
        void onPurchasesLoaded();
    }
}
