/*
 * Stand-in for the billing library: Google Play billing can't be had here, so this client answers
 * unpaid. It owns nothing (its list of owned orders stays empty unless a test adds one), and
 * product details, purchases and consumption fail with an error saying billing is unavailable;
 * each refused purchase is logged under the tag "MyPago".
 */
package io.octo.bear.pago;

import android.app.Activity;
import android.util.Log;

import io.octo.bear.pago.model.entity.MyInventory;
import io.octo.bear.pago.model.entity.Order;

import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Single;

public class MyPago {

    private static final List<Order> OWNED = new ArrayList<>();

    public MyPago(Activity activity) {
    }

    public Single<List<Order>> obtainPurchasedProducts() {
        return Single.<List<Order>>just(new ArrayList<>(OWNED));
    }

    public Single<MyInventory> obtainProductsDetails(List<String> productIds) {
        return Single.error(unavailable());
    }

    public Single<Order> purchaseProduct(String productId, String payload) {
        Log.i("MyPago", "purchaseProduct " + productId + " refused");
        return Single.error(unavailable());
    }

    public Completable consumeProduct(String purchaseToken) {
        return Completable.error(unavailable());
    }

    private static IllegalStateException unavailable() {
        return new IllegalStateException("Billing is unavailable here");
    }
}
