// Stand-in for the market billing helper's inventory (Inventory): the purchases owned, by product
// id. The stand-in billing never records one.
package com.ralvato.snetwork.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
