package com.lanlevio.ujia.test;

import android.content.Context;

/**
 * The int form of utils.DensityUtil, rounded to the nearest pixel.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values: 2.6 px becomes 3, 2.4 becomes 2.
        return (int) (com.lanlevio.ujia.utils.DensityUtil.dip2px(context, dpValue) + 0.5f);
    }
}
