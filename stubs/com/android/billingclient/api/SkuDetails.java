// Stand-in for Google Play Billing (not available here): only what BillingManager and SkuList
// call. Details come from the stand-in's own data, not from a store.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku + " (stand-in)";
    }

    public String getPrice() {
        return "0.00";
    }

    public String getDescription() {
        return "Stand-in store item";
    }

    /** ISO 8601 period; one month for every subscription. */
    public String getSubscriptionPeriod() {
        return BillingClient.SkuType.SUBS.equals(type) ? "P1M" : "";
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + ", " + type;
    }
}
