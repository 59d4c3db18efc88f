/*
 * Screen that offers one in-app product, "customization", and links to the compass and background
 * pickers. onCreate creates one MyPago instance and uses it for three flows. The first queries
 * purchased orders and hides the offer if the product is owned. The second fetches product details
 * and swaps the real price into the buy button's label. The third runs on a click of that button:
 * it purchases, reports the purchase to MyTracker and hides the offer. The sku field is shared
 * between the flows: it starts as a placeholder, is replaced when the details arrive and is read
 * when a purchase succeeds.
 */
package com.my.project.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.basic.BaseActivity;
import com.my.tracker.MyTracker;

import io.octo.bear.pago.MyPago;
import io.octo.bear.pago.model.entity.MyInventory;
import io.octo.bear.pago.model.entity.MySku;
import io.octo.bear.pago.model.entity.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InappActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton imgButton;
    private HashMap<String, MySku> skuList;
    private FrameLayout layoutCompasses;
    private FrameLayout layoutBackgrounds;
    private TextView textView;
    private Button buttonInapp;
    /**
     * Holds the placeholder built in onCreate until product details arrive, so a purchase before
     * that reports the placeholder's values.
     */
    private MySku sku;
    private static final String INAPP_ID = "customization";
    /**
     * Substring expected in the button label. If the label does not contain it, the replace leaves
     * the label unchanged.
     */
    private static final String DEFAULT_PRICE = "2.99$";
    private static final String CUSTOM_NAME = "customization_view";
    private static final String COMPASS_NAME = "compass_view";
    private static final String BACK_NAME = "background_view";
    private static final String INAPP_CUSTOM = "inapp_custom";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp);
        MyTracker.trackEvent(CUSTOM_NAME);
        // The action bar is hidden; imgButton acts as the back control through onClick.
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        buttonInapp = findViewById(R.id.buttonInapp);
        imgButton = findViewById(R.id.imageButton);
        layoutCompasses = findViewById(R.id.layout3);
        layoutBackgrounds = findViewById(R.id.layout4);
        textView = findViewById(R.id.textView1);
        sku = new MySku("", "", "", "", "", "");
        imgButton.setOnClickListener(this);
        layoutCompasses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTracker.trackEvent(COMPASS_NAME);
                Intent intent = new Intent(getApplicationContext(), CompassesActivity.class);
                startActivity(intent);
            }
        });
        layoutBackgrounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTracker.trackEvent(BACK_NAME);
                Intent intent = new Intent(getApplicationContext(), BackgroundsActivity.class);
                startActivity(intent);
            }
        });
        // One instance is shared by both queries and the click listener; it is final so the
        // anonymous classes can capture it.
        final MyPago pago = new MyPago(this);
        // Work is subscribed on the io scheduler and observed on the main thread, so
        // checkPurchased can change views. On error the trace is printed and the offer stays
        // visible.
        pago.obtainPurchasedProducts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<List<Order>>() {
                    @Override
                    public void call(List<Order> orders) {
                        checkPurchased(orders);
                        for (Order order : orders){
                            System.out.println("ORDER:  " + order.purchase.productId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
        );
        List<String> list=new ArrayList<>();
        list.add(INAPP_ID);
        pago.obtainProductsDetails(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MyInventory>() {
            @Override
            public void call(MyInventory inventory) {
                InappActivity.this.sku = inventory.getSku(INAPP_ID);
                // For example, the label "Buy 2.99$" with a fetched price of "3,49 €" becomes "Buy
                // 3,49 €".
                InappActivity.this.buttonInapp.setText(buttonInapp.getText().toString().replace(DEFAULT_PRICE, InappActivity.this.sku.price));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        buttonInapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTracker.trackEvent(INAPP_CUSTOM);
                // All success handling happens in doOnSuccess; the final subscriber's success
                // action is empty, and its error action only prints.
                pago.purchaseProduct(INAPP_ID, "inapp_custom").doOnSuccess(new Action1<Order>() {
                    @Override
                    public void call(Order order) {
                        JSONObject order_json;
                        try {
                             order_json = new JSONObject(order.originalJson);
                        } catch (JSONException e) {
                            Log.e("TAG0", "JSONEXCEPT");
                            order_json = new JSONObject();
                            e.printStackTrace();
                        }
                        try {
                            Log.e("TAG1", getSkuDetails(sku).toString());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        MyTracker.trackPurchaseEvent(getSkuDetails(sku), order_json, order.signature);
                        hideElements();
                    } }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Action1<Order>() {
                            @Override
                            public void call(Order order) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                );
            }
        });
    }

    /**
     * Stops at the first order whose product id is INAPP_ID. Only the ids of the orders checked
     * before that match are printed here.
     */
    private void checkPurchased(List<Order> orders) {
        for (Order order : orders) {
            if(order.purchase.productId.equals(INAPP_ID)) {
                hideElements();
                break;
            }
            System.out.println("ORDER:  " + order.purchase.productId);
        }
    }

    /**
     * Copies six sku fields under the keys shown. A JSONException is caught, so the method returns
     * whatever keys were added before the failure.
     */
    private JSONObject getSkuDetails(final MySku sku) {
        JSONObject skuDetails = new JSONObject();
        try {
            skuDetails.put("productId", sku.productId);
            skuDetails.put("price", sku.price);
            skuDetails.put("price_amount_micros", sku.price_amount_micros);
            skuDetails.put("price_currency_code", sku.price_currency_code);
            skuDetails.put("title", sku.title);
            skuDetails.put("description", sku.description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return skuDetails;
    }

    private void hideElements() {
        // Hides the button and the text by giving them zero height rather than changing their
        // visibility.
        buttonInapp.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        textView.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public void onClick(View v) {
        super.onBackPressed();
    }
}
