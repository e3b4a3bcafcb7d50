/*
 * Converts dip values to pixels with the context's display density, and reads display metrics from
 * the Activity found by unwrapping a Context. getDisplayMetrics relies on scanForActivity to walk
 * ContextWrapper base contexts until it reaches an Activity.
 */
package com.lanlevio.ujia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;

public class DensityUtil {
    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    public static float dip2px(Context _context, float _dpValue) {
        final float scale = _context.getResources().getDisplayMetrics().density;
        // The density is the pixels-per-dip factor; for example, with density 2.0, 16 dip becomes
        // 32.0 px.
        return _dpValue * scale;
    }

    public static DisplayMetrics getDisplayMetrics(Context _context) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // The context must be an Activity or wrap one, because a null result from scanForActivity
        // is dereferenced here.
        DensityUtil.scanForActivity(_context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics;
    }

    /**
     * Recurses through each wrapper's base context and returns null when the chain ends without an
     * Activity.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)cont).getBaseContext());
        return null;
    }
}
