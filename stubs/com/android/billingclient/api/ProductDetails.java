// Stand-in for Play Billing (not served here): a product with its one-time price.
package com.android.billingclient.api;

public class ProductDetails {
    private final String mProductId;
    private final OneTimePurchaseOfferDetails mOneTimePurchaseOfferDetails;

    ProductDetails(String productId, String formattedPrice) {
        mProductId = productId;
        mOneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return mProductId;
    }

    /**
     * Never null here; Play Billing returns null for products without a one-time offer.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTimePurchaseOfferDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String mFormattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            mFormattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }
    }
}
