/*
 * Stand-in for Google Play billing's inventory: the skus the account owns.
 */
package com.welvivel.sportstimerfree;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, ?> mPurchases;

    Inventory(Map<String, ?> purchases) {
        mPurchases = new HashMap<String, Object>(purchases);
    }

    public boolean hasPurchase(String sku) {
        return Boolean.TRUE.equals(mPurchases.get(sku));
    }
}
