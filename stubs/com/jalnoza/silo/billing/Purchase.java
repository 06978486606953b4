package com.jalnoza.silo.billing;

/**
 * Stand-in for a purchase record of the billing helper: the product (sku) that was bought.
 */
public class Purchase {
    final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
