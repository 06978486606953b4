package com.android.vending.billing;

import android.os.IBinder;

/**
 * Stand-in for the app store's in-app billing service interface. No store runs here, so no
 * service ever connects; asInterface wraps whatever binder it is given.
 */
public interface IInAppBillingService {
    abstract class Stub {
        public static IInAppBillingService asInterface(IBinder binder) {
            // Ignores the binder, unlike a generated stub, which wraps it in a proxy.
            return binder == null ? null : new IInAppBillingService() { };
        }
    }
}
