/*
 * Stand-in for the analytics SDK, which is not served here: it keeps no account and sends nothing,
 * it logs each call under the tag "MyTracker".
 */
package com.my.tracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class MyTracker {

    private static final String TAG = "MyTracker";

    private MyTracker() {
    }

    public static void createTracker(String key, Context context) {
        Log.i(TAG, "createTracker " + context.getPackageName());
    }

    public static void getTrackerParams() {
        Log.i(TAG, "getTrackerParams");
    }

    public static void initTracker() {
        Log.i(TAG, "initTracker");
    }

    public static void trackEvent(String name) {
        Log.i(TAG, "event " + name);
    }

    public static void onStartActivity(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getSimpleName());
    }

    public static void onStopActivity(Activity activity) {
        Log.i(TAG, "stop " + activity.getClass().getSimpleName());
    }

    public static void trackPurchaseEvent(JSONObject sku, JSONObject purchase, String signature) {
        Log.i(TAG, "purchase " + sku + " " + purchase);
    }
}
