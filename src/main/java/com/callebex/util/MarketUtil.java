package com.callebex.util;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;

/**
 * Opens an ad's download link in whatever app handles it (an app market for market:// links).
 */
public class MarketUtil {
    /** A VIEW intent for url, or null when the url is unusable or no app on the device handles it. */
    public static Intent getMarketIntent(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(Utils.getApp().getPackageManager()) == null) return null;
            return intent;
        } catch (Exception e) {
            return null;
        }
    }
}
