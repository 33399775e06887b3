package com.syvolin.snssdk.common.util;

import android.content.Context;

/**
 * dp/px conversion and screen size.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel, e.g. 8dp at density 2.75 gives 22.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
