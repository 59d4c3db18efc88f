package com.my.project.basic;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work from a background thread to the main thread.
 */
public final class Ui {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Ui() {
    }

    public static void run(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
