// Stand-in for the market billing helper's purchase record (Purchase): the product id bought.
package com.ralvato.snetwork.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
