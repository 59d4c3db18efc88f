/*
 * Stand-in for the push client, which talks only to Google's push servers and needs a Firebase
 * project's keys, neither of which can be had here: it logs each topic subscription under the tag
 * "FirebaseMessaging" and receives nothing.
 */
package com.google.firebase.messaging;

import android.util.Log;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribeToTopic " + topic);
    }
}
