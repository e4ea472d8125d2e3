// Stand-in for Google Play Billing (not served here; a billing service is not rebuilt).
package com.android.billingclient.api;

public final class ProductDetails {

    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
