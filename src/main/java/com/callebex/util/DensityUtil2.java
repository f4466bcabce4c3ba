package com.callebex.util;

import android.content.Context;

/**
 * dp to pixels for the given context's screen, rounded to the nearest pixel
 * (300dp at density 2.0 gives 600).
 */
public class DensityUtil2 {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
