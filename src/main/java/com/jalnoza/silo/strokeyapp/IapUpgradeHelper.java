/*
 * Connects to the in-app billing service and reports the state of one upgrade product through the
 * abstract onUpgradeStateChanged callback. The constructor binds the service and starts IabHelper
 * setup. Once setup succeeds, an inventory query reports the product as owned (0) or buyable (1),
 * and a failed setup or query reports 3. purchase() launches the buy flow, and its listener
 * reports 2 on success. The hosting activity must pass its activity results to
 * handleActivityResult so IabHelper can finish that flow; start() repeats setup and dispose()
 * unbinds the service.
 */
package com.jalnoza.silo.strokeyapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalnoza.silo.billing.IabHelper;
import com.jalnoza.silo.billing.IabResult;
import com.jalnoza.silo.billing.Inventory;
import com.jalnoza.silo.billing.Purchase;

/**
 * 결제모듈사용클래스.
 */
abstract class IapUpgradeHelper {
    /**
     * Set and cleared only by the serviceConnection callbacks, so it holds the bound service
     * interface or null.
     */
    private com.android.vending.billing.IInAppBillingService billingService;
    private final String productId = "iap_upgrade";
    private Activity activity;
    private IabHelper helper;
    String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Passed to launchPurchaseFlow so IabHelper can match the activity result that ends the
     * purchase flow.
     */
    private final int requestCode = 1231;

    /**
     * 결제 진행 상태 콜백 함수
     * @param state 상태(0:업그레이드 완료, 1:업그레이드를 다시 진행할 준비완료, 2:업그레이드 완료, 3:오류 발생, 재시도 가능 )
     */
    public abstract void onUpgradeStateChanged(int state);


    /**
     * On disconnect the reference is dropped, so a binder whose service has gone is not kept.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(service);
        }
    };

    IapUpgradeHelper(Activity activity) {
        this.activity = activity;
        connect(false);
    }

    private void connect(boolean queryNow) {
        // On a restart the previous IabHelper is disposed before a new one replaces it. The
        // constructor passes false because helper is still null on the first call.
        if (queryNow)
            helper.dispose();

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // In-app item purchace handling
        helper = new IabHelper(activity, publicKey);
        // Setup runs asynchronously, so state callbacks arrive later, after the constructor or
        // start() has returned.
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    onUpgradeStateChanged(3);
                    return;
                }

                if (helper == null) return;

                helper.queryInventoryAsync(inventoryListener);
            }
        });
    }

    public void start() {
        connect(true);
    }

    /**
     * A failed query reports 3, an owned and verified product reports 0, and anything else reports
     * 1.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (helper == null) return;

            if (result.isFailure()) {
                onUpgradeStateChanged(3);
            } else {
                Purchase purchase_upgrade = inventory.getPurchase(productId);
                // getPurchase gives null when the inventory holds no purchase for productId, which
                // counts as not upgraded.
                boolean upgraded = (purchase_upgrade != null && verifyPurchase(purchase_upgrade));
                if (upgraded)
                    onUpgradeStateChanged(0);
                else
                    onUpgradeStateChanged(1);
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed result reports nothing, so the caller's UI stays in its previous state.
            if (!result.isFailure()) {
                onUpgradeStateChanged(2);
            }
        }
    };

    /**
     * Returns true only when IabHelper consumed the result, so the activity forwards any other
     * result to its superclass.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper == null) return false;

        if (!helper.handleActivityResult(requestCode, resultCode, data))
            return false;

        return true;
    }

    boolean verifyPurchase(Purchase purchase) {
        // verify the purchase.

        String sku = purchase.getSku();
        // implement this function here or your serverside.

        return true;
    }

    void purchase() {
        // Process a purchase.

        helper.launchPurchaseFlow(activity, productId, "inapp", requestCode, purchaseListener, "test payload");
    }

    public void dispose() {
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
    }
}
