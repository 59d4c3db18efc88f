/*
 * Stand-in for the billing library's product details (see MyPago).
 */
package io.octo.bear.pago.model.entity;

public class MySku {

    public final String productId;
    public final String price;
    public final String price_amount_micros;
    public final String price_currency_code;
    public final String title;
    public final String description;

    public MySku(String productId, String price, String price_amount_micros, String price_currency_code,
                 String title, String description) {
        this.productId = productId;
        this.price = price;
        this.price_amount_micros = price_amount_micros;
        this.price_currency_code = price_currency_code;
        this.title = title;
        this.description = description;
    }
}
