/*
 * Stand-in for the billing library's inventory (see MyPago): the product details by id.
 */
package io.octo.bear.pago.model.entity;

import java.util.HashMap;
import java.util.Map;

public class MyInventory {

    private final Map<String, MySku> skus = new HashMap<>();

    public MySku getSku(String productId) {
        return skus.get(productId);
    }
}
