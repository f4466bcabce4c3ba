/*
 * Converts between pixels and dp with the screen density, rounding to the nearest whole number,
 * and Base64-encodes text.
 */
package cj.mobile.common;

import android.content.Context;
import android.util.Base64;

public class DisplayUtil {
    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 is 27.5, which gives
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    /**
     * Base64 (no wrap) of the UTF-8 bytes; "" for null.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
