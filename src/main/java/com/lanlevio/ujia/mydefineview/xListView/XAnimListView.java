/*
 * Replaces the text-swap arrow of XListView with a rotation on each change into or out of the
 * ready state.
 */
package com.lanlevio.ujia.mydefineview.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * XListView whose refresh arrow turns smoothly between its down and up positions.
 */
public class XAnimListView extends XListView {

    public XAnimListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onHeaderArrowChanged(int oldState, int newState) {
        if (newState == STATE_READY || oldState == STATE_READY) {
            // Entering ready turns the arrow from 0 to 180 degrees, and leaving it turns it from
            // 180 back to 0; fillAfter holds the end angle until the next change.
            float from = newState == STATE_READY ? 0 : 180;
            RotateAnimation rotate = new RotateAnimation(from, 180 - from,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(180);
            rotate.setFillAfter(true);
            mHeaderArrow.startAnimation(rotate);
        }
    }
}
