/*
 * Adds nothing to CustomCircleImageView; both constructors pass straight through, and the second
 * one serves layout inflation with attributes.
 */
package com.lanlevio.ujia.mydefineview;

import android.content.Context;
import android.util.AttributeSet;

import com.nordanor.customview.CustomCircleImageView;

/**
 * Round avatar view; the circle drawing is CustomCircleImageView's.
 */
public class CircleImageView extends CustomCircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
