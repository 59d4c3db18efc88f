// Stand-in for the physics layout library, which is not served here: a FrameLayout whose children
// fall and collide as circles, driven frame by frame by MyPhysics.
package com.jawnnypoo.physicslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.widget.FrameLayout;

public class MyPhysicsFrameLayout extends FrameLayout {
    private static final float MAX_STEP = 1f / 30f;
    // Frames stop when every body sleeps, or at the latest this long after the last layout.
    private static final float MAX_RUN = 15f;

    private final MyPhysics physics = new MyPhysics();
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            onFrame(frameTimeNanos);
        }
    };
    private boolean framePending;
    private long lastFrameNanos;
    private float runSeconds;

    public MyPhysicsFrameLayout(Context context) {
        this(context, null);
    }

    public MyPhysicsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPhysicsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public MyPhysics getPhysics() {
        return physics;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        physics.addView(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        physics.removeView(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        physics.setBounds(right - left, bottom - top);
        for (int i = 0; i < getChildCount(); i++) {
            physics.ensureBody(getChildAt(i));
        }
        physics.syncViews();
        start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        framePending = false;
    }

    private void start() {
        runSeconds = 0f;
        scheduleFrame();
    }

    private void scheduleFrame() {
        if (!framePending && isAttachedToWindow()) {
            framePending = true;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private void onFrame(long frameTimeNanos) {
        framePending = false;
        float seconds = lastFrameNanos == 0 ? 1f / 60f : (frameTimeNanos - lastFrameNanos) / 1e9f;
        lastFrameNanos = frameTimeNanos;
        seconds = Math.min(seconds, MAX_STEP);
        runSeconds += seconds;
        physics.step(seconds);
        physics.syncViews();
        invalidate();
        // A layout (views added or removed) starts the frames again.
        if (physics.isMoving() && runSeconds < MAX_RUN) {
            scheduleFrame();
        } else {
            lastFrameNanos = 0;
        }
    }
}
