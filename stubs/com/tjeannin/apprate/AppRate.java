/*
 * Stand-in for the rate-prompt library, which is not served here: a small working replacement.
 * It counts launches and the days since the first one in its own preferences, and shows the given
 * dialog once both minimums are met and the prompt has not been answered. Rate opens the store
 * page and ends the prompt, No ends it, Later starts the count again.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;

public class AppRate {

    private static final String PREFS = "apprate_prefs";
    private static final String LAUNCHES = "launch_count";
    private static final String FIRST = "first_launch";
    private static final String DONE = "dont_show_again";
    private static final String CRASHED = "app_crashed";

    private static boolean crashRecorded;

    private final Activity activity;
    private final SharedPreferences prefs;
    private AlertDialog.Builder builder;
    private boolean showIfCrashed = true;
    private long minDays = 0;
    private long minLaunches = 0;

    public AppRate(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        this.builder = builder;
        return this;
    }

    /**
     * With false, an uncaught exception is recorded and the prompt is not shown after it.
     */
    public AppRate setShowIfAppHasCrashed(boolean show) {
        showIfCrashed = show;
        if (!show && !crashRecorded) {
            crashRecorded = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    prefs.edit().putBoolean(CRASHED, true).commit();
                    if (previous != null) previous.uncaughtException(thread, throwable);
                }
            });
        }
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        minDays = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        minLaunches = launches;
        return this;
    }

    /**
     * Counts this launch, then shows the dialog when it is due.
     */
    public void init() {
        if (prefs.getBoolean(DONE, false)) return;
        long launches = prefs.getLong(LAUNCHES, 0) + 1;
        long first = prefs.getLong(FIRST, 0);
        if (first == 0) first = System.currentTimeMillis();
        prefs.edit().putLong(LAUNCHES, launches).putLong(FIRST, first).commit();

        if (!showIfCrashed && prefs.getBoolean(CRASHED, false)) return;
        long days = (System.currentTimeMillis() - first) / (24L * 60 * 60 * 1000);
        if (launches >= minLaunches && days >= minDays && builder != null) show();
    }

    private void show() {
        final AlertDialog dialog = builder.create();
        dialog.show();
        listen(dialog, DialogInterface.BUTTON_POSITIVE, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
                prefs.edit().putBoolean(DONE, true).commit();
            }
        });
        listen(dialog, DialogInterface.BUTTON_NEGATIVE, new Runnable() {
            @Override
            public void run() {
                prefs.edit().putBoolean(DONE, true).commit();
            }
        });
        listen(dialog, DialogInterface.BUTTON_NEUTRAL, new Runnable() {
            @Override
            public void run() {
                prefs.edit().remove(LAUNCHES).remove(FIRST).commit();
            }
        });
    }

    private void listen(final AlertDialog dialog, int which, final Runnable action) {
        Button button = dialog.getButton(which);
        if (button == null) return;
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                action.run();
                dialog.dismiss();
            }
        });
    }
}
