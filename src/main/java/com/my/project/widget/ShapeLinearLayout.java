/*
 * Row container whose background is one of six theme shape drawables, chosen by an index from
 * Storage. Its fill colour follows one of three states. setSelectBackground, setCompleteBackground
 * and setDefaultBackground store flags and recolour the current GradientDrawable. onDraw reapplies
 * the colour for those flags on each draw, so a changed theme index shows in the colour on a later
 * redraw.
 */
package com.my.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.my.project.R;
import com.my.project.data.Storage;

public class ShapeLinearLayout extends LinearLayout {
    /**
     * onDraw lets completed win over selected. Only setDefaultBackground clears both flags.
     */
    public boolean completed = false;
    public boolean selected = false;

    public ShapeLinearLayout(Context context) {
        super(context);
    }

    public ShapeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Leaves completed untouched. If it is already true, the next onDraw paints the completed
     * colour over the white.
     */
    public void setSelectBackground() {
        selected = true;
        ((GradientDrawable) getBackground()).setColor(Color.WHITE);
    }

    public void setCompleteBackground() {
        completed = true;
        GradientDrawable bgShape = (GradientDrawable) getBackground();
        int pos = Storage.getInstance(getContext().getApplicationContext()).getBackId();
        // pos has to be 0 to 5 to index this array, and getColor turns the chosen resource id into
        // a colour value.
        final int[] pages = new int[]{R.color.bar0, R.color.bar1, R.color.bar2, R.color.bar3, R.color.bar4, R.color.bar5};
        bgShape.setColor(getResources().getColor(pages[pos]));
    }

    public void setDefaultBackground() {
        completed = false;
        selected = false;
        GradientDrawable bgShape = (GradientDrawable) getBackground();
        int pos = Storage.getInstance(getContext().getApplicationContext()).getBackId();
        // Same index rule as the completed colour, but drawing from the shape palette.
        final int[] pages = new int[]{R.color.shape0, R.color.shape1, R.color.shape2, R.color.shape3, R.color.shape4, R.color.shape5};
        bgShape.setColor(getResources().getColor(pages[pos]));
    }

    /**
     * The given drawable is ignored. The shape for the current theme is always used, so the casts
     * above hold. It is mutated so that each row keeps its own colour: drawables from one resource
     * share their state.
     */
    @Override
    public void setBackground(Drawable background) {
        // The index is read only when a background is set, so a later theme change keeps this
        // drawable and only alters its fill in onDraw.
        int pos = Storage.getInstance(getContext().getApplicationContext()).getBackId();
        final int[] pages = new int[]{R.drawable.shape0, R.drawable.shape1, R.drawable.shape2, R.drawable.shape3,
        R.drawable.shape4, R.drawable.shape5};
        super.setBackground(getResources().getDrawable(pages[pos]).mutate());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour is chosen after the parent has already drawn, so it reaches the screen on a
        // later draw.
        super.onDraw(canvas);
        if (completed)
            setCompleteBackground();
        else if (selected)
            setSelectBackground();
        else
            setDefaultBackground();
    }
}
