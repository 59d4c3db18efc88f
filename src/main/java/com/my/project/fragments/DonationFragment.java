/*
 * Shows a donation screen with three actions: a spinner of amounts with a button that buys the
 * matching in-app product through MyPago, a row that opens the app's store page, and a row that
 * opens a share chooser. onViewCreated reads the product ids into donationList before setListeners
 * runs. setListeners starts an inventory query that fills skuList and attaches the three click
 * handlers. A purchase is reported to MyTracker, with product details from getSkuDetails, and then
 * consumed. The ButterKnife binding made in onCreateView sets the view fields, so they exist
 * before onViewCreated uses them.
 */
package com.my.project.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.my.project.R;
import com.my.tracker.MyTracker;

import io.octo.bear.pago.MyPago;
import io.octo.bear.pago.model.entity.MyInventory;
import io.octo.bear.pago.model.entity.MySku;
import io.octo.bear.pago.model.entity.Order;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DonationFragment extends Fragment {
    private static final String SHUKR_DONATE = "shukr_donate";
    private static final String SHUKR_RATE = "shukr_rate";
    private static final String SHUKR_SHARE = "shukr_share";
    /**
     * Spinner index selected at start, which is the first entry of donate_values.
     */
    private static final int INDEX = 0;

    @BindView(R.id.purchased) BootstrapButton purchased;

    @BindView(R.id.spinner_to) MaterialSpinner spinnerTo;
    @BindView(R.id.rate_item) LinearLayout rateItem;
    @BindView(R.id.share_item) LinearLayout shareItem;

    /**
     * Product ids from donate_entries, read by position. The click handler uses the spinner index
     * on this list, so donate_entries must be in the same order as the donate_values labels and be
     * at least as long.
     */
    private List<String> donationList;
    /**
     * Maps a product id to its sku details. It stays empty until the inventory query succeeds, and
     * stays empty for good if the query fails.
     */
    private HashMap<String, MySku> skuList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View viewDonation = inflater.inflate(R.layout.fragment_donation, container, false);

        // Assigns the four @BindView fields from the inflated view. setSpinners and setListeners
        // read them later, so the binding must happen here.
        ButterKnife.bind(this, viewDonation);
        return viewDonation;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be filled before setListeners, because both the inventory query and the purchase
        // click read this list.
        donationList = Arrays.asList(getActivity().getResources().
                getStringArray(R.array.donate_entries));
        skuList = new HashMap<>();

        setSpinners();
        setListeners();

    }

    private void setSpinners() {
        List<String> spinnerItems = Arrays.asList(getActivity().getResources()
                .getStringArray(R.array.donate_values));

        spinnerTo.setItems(spinnerItems);
        spinnerTo.setSelectedIndex(INDEX);
    }

    private void setListeners() {
        // One instance is shared by the inventory query and every purchase click.
        final MyPago pago = new MyPago(getActivity());

        // The query runs on the io scheduler, but its result is delivered on the main thread. So
        // skuList is written on the same thread whose click handler reads it. A failure is only
        // printed, and purchases still go ahead with empty details.
        pago.obtainProductsDetails(donationList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MyInventory>() {
                    @Override
                    public void call(MyInventory myInventory) {
                        // Stores whatever getSku returns for each id; getSkuDetails treats a null
                        // value as no details.
                        for(String key : donationList) {
                            skuList.put(key, myInventory.getSku(key));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        purchased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTracker.trackEvent(SHUKR_DONATE);

                // The selected label's index picks the product id at the same position. For
                // example, index 2 buys the third id in donate_entries.
                int selectedIndex = spinnerTo.getSelectedIndex();
                final String itemToPurchase = donationList.get(selectedIndex);

                final Single<Order> oPurchase = pago.purchaseProduct(itemToPurchase, SHUKR_DONATE);

                // subscribeOn(io) applies to the whole chain below it: the purchase, the tracking
                // in doOnSuccess and the consume call. The result comes back on the main thread,
                // where success does nothing and any error from the purchase or the consumption is
                // only printed.
                oPurchase
                        .doOnSuccess(new Action1<Order>() {
                            @Override
                            public void call(Order order) {
                                // Tracking runs before consumption. If originalJson fails to
                                // parse, obj stays null and the tracker receives null purchase
                                // data.
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(order.originalJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // If the inventory has not loaded yet, getSkuDetails returns an
                                // empty object, and that empty object is what gets reported.
                                MyTracker.trackPurchaseEvent(getSkuDetails(order.purchase.productId),
                                        obj, order.signature); // send purchase details to the tracker
                            }
                        })
                        .flatMap(new Func1<Order, Single<Order>>() {
                            @Override
                            public Single<Order> call(Order order) {
                                // Consuming the purchase token lets the same product be bought
                                // again. toSingleDefault passes the original order on once
                                // consumption completes.
                                return pago
                                        .consumeProduct(order.purchase.purchaseToken)
                                        .toSingleDefault(order);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Order>() {
                        @Override
                        public void call(Order order) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });


            }
        });

        rateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTracker.trackEvent(SHUKR_RATE);
                // Stays true unless the package lookup below throws NameNotFoundException. In that
                // case the click only records the event.
                boolean existenceMarket = true;

                // only open the store page when Google Play services is installed
                try {
                    PackageManager pm = getActivity().getApplicationContext().getPackageManager();
                    pm.getPackageInfo("com.google.android.gms", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    existenceMarket = false;
                }
                if (existenceMarket) {
                    // Opens a market URI built from this app's own package name.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                }
            }
        });

        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text is a fixed store link followed by the hashtags string, and the
                // app name serves as both the subject and the chooser title.
                String hashtags = getResources().getString(R.string.hashtags);
                MyTracker.trackEvent(SHUKR_SHARE);
                String appName = getActivity().getResources().getString(R.string.app_name);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=park.ramadan.app\n" + hashtags);
                startActivity(Intent.createChooser(sharingIntent, appName));
            }
        });
    }

    /**
     * Returns a JSON object with six sku fields for a known id. It returns an empty object when
     * the id is unknown, for instance before the inventory loaded or after the query failed. If
     * put throws a JSONException, the fields added so far are kept.
     */
    private JSONObject getSkuDetails(String id) {
        JSONObject json = new JSONObject();
        MySku sku = null;

        if((skuList.size() > 0) && skuList.containsKey(id)) {
            sku = skuList.get(id);
        }

        if(sku != null) {
            try {
                json.put("productId", sku.productId);
                json.put("price", sku.price);
                json.put("price_amount_micros", sku.price_amount_micros);
                json.put("price_currency_code", sku.price_currency_code);
                json.put("title", sku.title);
                json.put("description", sku.description);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

}
