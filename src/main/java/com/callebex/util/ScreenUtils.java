package com.callebex.util;

import android.content.Context;

/**
 * Screen measures the old game-select screens use.
 */
public class ScreenUtils {
    /** dp to pixels, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return DensityUtil2.dp2px(context, dp);
    }
}
