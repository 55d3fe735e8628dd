// Stand-in for Play Billing (not served here): connects at once, prices the products asked for,
// owns nothing, and every purchase flow ends unpaid (the user cancelled). Answers come on the
// main thread, as the app's listeners expect.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    // The stand-in's one price, in the device's currency format, e.g. "$0.99"
    private static final double PRICE = 0.99;

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Never calls onBillingServiceDisconnected, which Play Billing can call when the service
     * drops.
     */
    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * Prices every product asked for, whatever its id or type, where Play Billing answers only for
     * products the app has set up.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        String price = NumberFormat.getCurrencyInstance().format(PRICE);
        for (QueryProductDetailsParams.Product product : params.mProductList) {
            details.add(new ProductDetails(product.mProductId, price));
        }
        post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
                Collections.emptyList()));
    }

    // The flow starts and the user cancels it: no purchase is made
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(() -> mListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "Billing stand-in: nothing is sold"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /**
     * Only OK and USER_CANCELED match Play Billing's numbers; the other codes have different
     * values there.
     */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 2;
        public static final int DEVELOPER_ERROR = 3;
        public static final int SERVICE_TIMEOUT = 4;
        public static final int FEATURE_NOT_SUPPORTED = 5;
        public static final int SERVICE_DISCONNECTED = 6;
        public static final int SERVICE_UNAVAILABLE = 7;
        public static final int BILLING_UNAVAILABLE = 8;
        public static final int ITEM_UNAVAILABLE = 9;
        public static final int ERROR = 10;
        public static final int ITEM_NOT_OWNED = 11;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
