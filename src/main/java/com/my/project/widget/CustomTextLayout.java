/*
 * LinearLayout that takes its background colour from a theme index in Storage, read each time it
 * draws. It keeps the last applied index in backId, so the background resource is reset only when
 * the stored index changes.
 */
package com.my.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.my.project.R;
import com.my.project.data.Storage;

public class CustomTextLayout extends LinearLayout {
    /**
     * Every constructor starts this at -1, which is not a valid index, so the first onDraw always
     * applies a colour.
     */
    int backId;

    public CustomTextLayout(Context context) {
        super(context);
        backId = -1;
    }

    public CustomTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        backId = -1;
    }

    public CustomTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backId = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The value must be 0 to 5, because it indexes the six-entry colour array below.
        int pos = Storage.getInstance(getContext().getApplicationContext()).getBackId();
        if (pos != backId) {
            backId = pos;
            final int[] pages = new int[]{R.color.text0, R.color.text1, R.color.text2, R.color.text3, R.color.text4, R.color.text5};
            setBackgroundResource(pages[pos]);
        }
        super.onDraw(canvas);
    }
}
