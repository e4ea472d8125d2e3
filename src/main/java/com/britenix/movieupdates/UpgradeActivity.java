/*
 * Connects a BillingClient when the screen opens and asks for the details of the in-app product
 * PRO_PRODUCT_ID. The details arrive asynchronously and are kept in proDetails. The buy button
 * launches the purchase flow with those details, and its outcome comes back through
 * onPurchasesUpdated. The restore button asks billing for the purchases it already holds. Both
 * paths end in grantPro, which writes isPro only for a purchased entry of that product and
 * otherwise shows the failure toast.
 */
package com.britenix.movieupdates;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * Buys or restores the Pro version through Google Play Billing. Only a purchase that billing
 * reports sets the "isPro" preference.
 */
public class UpgradeActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public static final String PRO_PRODUCT_ID = "movie_updates_pro";
    private BillingClient billingClient;
    /**
     * Stays null until the product query answers with at least one entry. An empty answer, or a
     * tap before the query completes, leaves it null, and the buy button then reports failure.
     */
    private ProductDetails proDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This activity is the purchases listener, so the outcome of the launched purchase flow
        // arrives in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The product query is sent whatever the setup's response code; only a non-empty
                // product list sets proDetails.
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(PRO_PRODUCT_ID)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(params, (result, productDetailsList) -> {
                    if (!productDetailsList.isEmpty()) {
                        // Only one product id was asked for, so the first entry is that product.
                        proDetails = productDetailsList.get(0);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        findViewById(R.id.btnBuy).setOnClickListener(v -> {
            if (proDetails == null) {
                Toast.makeText(this, R.string.p_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(proDetails)
                            .build()))
                    .build());
        });
        // Passes every in-app purchase billing reports to grantPro, which picks out the Pro one.
        findViewById(R.id.btnRestore).setOnClickListener(v -> billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> grantPro(purchases, R.string.p_restored)));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK code with a null purchase list falls through to the failure toast instead of
        // reaching grantPro, which iterates the list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            grantPro(purchases, R.string.p_success);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, R.string.p_cancelled, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.p_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks for the first purchase that includes PRO_PRODUCT_ID and is in the PURCHASED state, so
     * a pending purchase does not count. On a match it stores isPro, shows message followed by the
     * thank-you text, and returns. An empty list or no match shows the failure toast. Example: a
     * restore that finds only one pending Pro purchase shows the failure toast and leaves isPro
     * unset.
     */
    private void grantPro(List<Purchase> purchases, int message) {
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(PRO_PRODUCT_ID)
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isPro", true).apply();
                Toast.makeText(this, getString(message) + ". " + getString(R.string.thank_u_for_pro), Toast.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(this, R.string.p_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow finishes the screen, but returning true marks every item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
