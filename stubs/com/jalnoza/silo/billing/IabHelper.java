package com.jalnoza.silo.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the in-app billing helper. No app store runs here, so it answers as a store would
 * for a user who has not paid: setup succeeds, the inventory owns nothing and a purchase flow ends
 * without a purchase (the user cancelled). Answers arrive later on the main thread, as the real
 * service's do. Only a test's own call to answerForTests makes it answer otherwise.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static boolean setupFails = false;
    private static String ownedSku = null;
    private static boolean purchaseCompletes = false;

    /** For tests only: a failed setup, a product already owned, a purchase that completes. */
    public static void answerForTests(boolean failSetup, String owned, boolean completePurchase) {
        setupFails = failSetup;
        ownedSku = owned;
        purchaseCompletes = completePurchase;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    /**
     * The key is ignored here; the real helper uses it to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = setupFails
                ? new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing service unavailable")
                : new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful");
        post(() -> listener.onIabSetupFinished(result));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        if (ownedSku != null) inventory.purchases.put(ownedSku, new Purchase(ownedSku));
        post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed"), inventory));
    }

    public void launchPurchaseFlow(Activity activity, final String sku, String itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        // Answers even before setup or during another flow, where the real helper throws
        // IllegalStateException.
        if (purchaseCompletes) {
            post(() -> listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku)));
        } else {
            post(() -> listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled"), null));
        }
    }

    /** No store activity is ever started, so no activity result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void post(Runnable answer) {
        handler.post(() -> {
            if (!disposed) answer.run();
        });
    }
}
