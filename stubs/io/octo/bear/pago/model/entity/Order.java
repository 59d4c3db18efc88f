/*
 * Stand-in for the billing library's order (see MyPago): the purchase, its JSON and signature.
 */
package io.octo.bear.pago.model.entity;

public class Order {

    public final Purchase purchase;
    public final String originalJson;
    public final String signature;

    public Order(String productId, String purchaseToken, String originalJson, String signature) {
        this.purchase = new Purchase(productId, purchaseToken);
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public static class Purchase {
        public final String productId;
        public final String purchaseToken;

        Purchase(String productId, String purchaseToken) {
            this.productId = productId;
            this.purchaseToken = purchaseToken;
        }
    }
}
