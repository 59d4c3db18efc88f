/*
 * Copies DonationFragment's four views from the inflated layout into the fragment's fields, and
 * unbind clears them again.
 */
package com.my.project.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.my.project.R;

public class DonationFragment_ViewBinding<T extends DonationFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DonationFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or the view has another type; the
        // quoted field name goes into that error message.
        target.purchased = Utils.findRequiredViewAsType(source, R.id.purchased, "field 'purchased'", BootstrapButton.class);
        target.spinnerTo = Utils.findRequiredViewAsType(source, R.id.spinner_to, "field 'spinnerTo'", MaterialSpinner.class);
        target.rateItem = Utils.findRequiredViewAsType(source, R.id.rate_item, "field 'rateItem'", LinearLayout.class);
        target.shareItem = Utils.findRequiredViewAsType(source, R.id.share_item, "field 'shareItem'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call drops target. Nulling the fields releases
        // the views the fragment was holding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.purchased = null;
        target.spinnerTo = null;
        target.rateItem = null;
        target.shareItem = null;

        this.target = null;
    }
}
