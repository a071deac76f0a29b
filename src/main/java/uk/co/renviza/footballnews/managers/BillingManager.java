/*
 * Runs the single in-app purchase, the premium upgrade, through a shared BillingProcessor and
 * records a completed purchase in Settings. setup must run first, with the activity that will host
 * the purchase flow and the license key. Each call to setup replaces the earlier processor and
 * activity. The processor reports back to this object, which persists a successful premium
 * purchase as the premium flag.
 */
package uk.co.renviza.footballnews.managers;

import android.app.Activity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import uk.co.renviza.footballnews.Settings;

public class BillingManager implements BillingProcessor.IBillingHandler {
    private static BillingManager _instance = null;
    private static final String PREMIUM_SKU = "premium";

    private Activity callingActivity;
    private BillingProcessor billingProcessor;

    public static BillingManager getInstance() {
        if (_instance == null) {
            _instance = new BillingManager();
        }

        return _instance;
    }

    public BillingManager setup(Activity callingActivity, String licenseKey) {
        this.callingActivity = callingActivity;
        this.billingProcessor = new BillingProcessor(callingActivity, licenseKey, this);

        return this;
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The SKU match ignores case. Only a purchase whose state is PurchasedSuccessfully turns
        // premium on and saves the settings; any other product or state leaves Settings untouched.
        if(productId.equalsIgnoreCase(PREMIUM_SKU)) {
            if(details.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully) {
                Settings.getInstance()
                        .setPremium(true)
                        .save();
            }
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    public BillingProcessor getBillingProcessor() {
        return this.billingProcessor;
    }

    public BillingManager purchasePremium() {
        // Skips the purchase flow when Settings already marks the user as premium. The processor
        // and activity come from setup.
        if(!Settings.getInstance().isPremium()) {
            getBillingProcessor().purchase(callingActivity, PREMIUM_SKU);
        }

        return this;
    }

    /**
     * Asks the processor created in setup for the store listing details of the premium SKU.
     */
    public SkuDetails getPremiumCost() {
        return this.getBillingProcessor().getPurchaseListingDetails(PREMIUM_SKU);
    }
}
