/*
 * Follows a sideways drag over the card. Interception takes over once the finger passes the touch
 * slop. onTouchEvent then moves and tilts every child with the finger. release animates the
 * children off screen or back, and after a throw it calls the listener once the animation has run.
 */
package com.lanlevio.ujia.mydefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a card that can be swiped sideways. A swipe over a quarter of the width throws the card
 * out and reports its side through LeftOrRight; a shorter one springs back. Taps still reach the
 * card's buttons and this view's click listener.
 */
public class CardGroupView extends FrameLayout {

    public interface LeftOrRight {
        void leftOrRight(boolean left);
    }

    /**
     * When null, throws still animate but nothing is reported.
     */
    private LeftOrRight leftOrRight;
    private final int touchSlop;
    /**
     * Screen X of the last touch down; every offset dx is measured from it.
     */
    private float downX;
    private boolean dragging;

    public CardGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftOrRightListener(LeftOrRight leftOrRight) {
        this.leftOrRight = leftOrRight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Computed before the switch, so on ACTION_DOWN it is stale but never used.
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // This check also covers drags that come here directly without interception, such
                // as a touch down on empty space.
                dragging = dragging || Math.abs(dx) > touchSlop;
                if (dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setTranslationX(dx);
                        // The tilt is one degree per 30 px of drag, e.g. dx = -90 gives -3°.
                        getChildAt(i).setRotation(dx / 30);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(dx);
                    dragging = false;
                    // No click after a swipe.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        // super still gets every event, so taps fire this view's click listener; returning true
        // keeps the rest of the gesture coming here.
        super.onTouchEvent(ev);
        return true;
    }

    private void release(float dx) {
        // The threshold uses integer division of the width. With width 400 the threshold is 100,
        // so dx = -150 throws the card left to -400, and dx = 80 springs it back to 0.
        final boolean out = Math.abs(dx) > getWidth() / 4;
        final boolean left = dx < 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().translationX(out ? (left ? -getWidth() : getWidth()) : 0).rotation(0).setDuration(200);
        }
        if (out && leftOrRight != null) {
            // The delay matches the 200 ms animation, so the listener runs after the card has
            // left.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftOrRight.leftOrRight(left);
                }
            }, 200);
        }
    }
}
