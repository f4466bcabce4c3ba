/*
 * Fills placeholder tokens in tracking URLs with click details, auction results and prices, sends
 * tracking URLs, converts pixel strings to dp, and checks whether a host name resolves. The token
 * strings live in static fields set once when the class loads, and every replace method matches
 * them literally with String.replace. The fire methods each read one URL from an
 * AdResponse.AdTracking and hand it to a new UrlRequest. The reachability check runs a
 * HostResolver on its own thread and reads its result under a lock after a bounded wait.
 */
package com.alratec.ad.internal.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.alratec.ad.internal.UrlRequest;
import com.alratec.ad.model.AdResponse;
import com.alratec.ad.model.ClickInfo;
import com.alratec.ad.utils.Logs;

import java.net.InetAddress;

public class AdMacros {
    /**
     * These fields are public and not final, so any assignment elsewhere changes which token every
     * later replace call looks for.
     */
    public static String containerHeightKey;
    public static String containerWidthKey;
    public static String downXKey;
    public static String downYKey;
    public static String upXKey;
    public static String upYKey;
    public static String shakeAccKey;
    public static String shakeAngKey;
    public static String shakeCntKey;
    public static String xMaxAccKey;
    public static String yMaxAccKey;
    public static String zMaxAccKey;
    public static String clickTypeKey;
    /**
     * The auction tokens use the ${NAME} form, while the click tokens above use double-underscore
     * names.
     */
    public static String secondPriceMacro;
    public static String winPriceMacro;
    public static String lossReasonMacro;
    public static String winBidderMacro;

    static {
        AdMacros.clickTypeKey = "__oct_click_type__";
        AdMacros.downXKey = "__oct_down_x__";
        AdMacros.downYKey = "__oct_down_y__";
        AdMacros.upXKey = "__oct_up_x__";
        AdMacros.upYKey = "__oct_up_y__";
        AdMacros.containerWidthKey = "__oct_container_w__";
        AdMacros.containerHeightKey = "__oct_container_h__";

        AdMacros.xMaxAccKey = "__oct_x_max_acc__";
        AdMacros.yMaxAccKey = "__oct_y_max_acc__";
        AdMacros.zMaxAccKey = "__oct_z_max_acc__";

        AdMacros.shakeAccKey = "__oct_shake_acc__";
        AdMacros.shakeAngKey = "__oct_shake_ang__";
        AdMacros.shakeCntKey = "__oct_shake_cnt__";

        AdMacros.secondPriceMacro = "${SECOND_PRICE}";
        AdMacros.winPriceMacro = "${WIN_PRICE}";
        AdMacros.lossReasonMacro = "${LOSS_REASON}";
        AdMacros.winBidderMacro = "${WIN_BIDDER}";
    }

    /**
     * Replaces every occurrence of each click token whose ClickInfo value is non-empty; empty or
     * null values leave their token in the text. For example, "x=__oct_down_x__" with downX "120"
     * becomes "x=120". A null clickInfo returns input untouched, but a null input throws as soon
     * as any value is non-empty.
     */
    public static String replaceClickMacros(String input, final ClickInfo clickInfo) {
        if (clickInfo == null) {
            return input;
        }
        if (!TextUtils.isEmpty(clickInfo.getClickType())) {
            input = input.replace(AdMacros.clickTypeKey, clickInfo.getClickType());
        }
        if (!TextUtils.isEmpty(clickInfo.getDownX())) {
            input = input.replace(AdMacros.downXKey, clickInfo.getDownX());
        }
        if (!TextUtils.isEmpty(clickInfo.getDownY())) {
            input = input.replace(AdMacros.downYKey, clickInfo.getDownY());
        }
        if (!TextUtils.isEmpty(clickInfo.getUpX())) {
            input = input.replace(AdMacros.upXKey, clickInfo.getUpX());
        }
        if (!TextUtils.isEmpty(clickInfo.getUpY())) {
            input = input.replace(AdMacros.upYKey, clickInfo.getUpY());
        }
        if (!TextUtils.isEmpty(clickInfo.getContainerWidth())) {
            input = input.replace(AdMacros.containerWidthKey, clickInfo.getContainerWidth());
        }
        if (!TextUtils.isEmpty(clickInfo.getContainerHeight())) {
            input = input.replace(AdMacros.containerHeightKey, clickInfo.getContainerHeight());
        }
        if (!TextUtils.isEmpty(clickInfo.getXMaxAcc())) {
            input = input.replace(AdMacros.xMaxAccKey, clickInfo.getXMaxAcc());
        }
        if (!TextUtils.isEmpty(clickInfo.getYMaxAcc())) {
            input = input.replace(AdMacros.yMaxAccKey, clickInfo.getYMaxAcc());
        }
        if (!TextUtils.isEmpty(clickInfo.getZMaxAcc())) {
            input = input.replace(AdMacros.zMaxAccKey, clickInfo.getZMaxAcc());
        }
        if (!TextUtils.isEmpty(clickInfo.getShakeAcc())) {
            input = input.replace(AdMacros.shakeAccKey, clickInfo.getShakeAcc());
        }
        if (!TextUtils.isEmpty(clickInfo.getShakeAngle())) {
            input = input.replace(AdMacros.shakeAngKey, clickInfo.getShakeAngle());
        }
        if (!TextUtils.isEmpty(clickInfo.getShakeCount())) {
            input = input.replace(AdMacros.shakeCntKey, clickInfo.getShakeCount());
        }
        return input;
    }

    /**
     * Null or empty input comes back as is. The win price is always substituted when its token is
     * present, even when it is 0, as in "p=${WIN_PRICE}" becoming "p=0". The loss reason and
     * winner tokens stay in place when their values are empty.
     */
    public static String replaceWinMacros(String input, final int bidWin, final String bidLossReason, final String winnerAgName) {
        if (!TextUtils.isEmpty(input)) {
            if (input.contains(AdMacros.winPriceMacro)) {
                input = input.replace(AdMacros.winPriceMacro, bidWin + "");
            }
            if (input.contains(AdMacros.lossReasonMacro) && !TextUtils.isEmpty(bidLossReason)) {
                input = input.replace(AdMacros.lossReasonMacro, bidLossReason);
            }
            if (input.contains(AdMacros.winBidderMacro) && !TextUtils.isEmpty(winnerAgName)) {
                input = input.replace(AdMacros.winBidderMacro, winnerAgName);
            }
        }
        return input;
    }

    /**
     * With a price of 350, "p=${SECOND_PRICE}" becomes "p=350"; text without the token, and null
     * or empty text, comes back unchanged.
     */
    public static String replaceSecondPrice(String input, final int currentAdPrice) {
        if (!TextUtils.isEmpty(input) && input.contains(AdMacros.secondPriceMacro)) {
            input = input.replace(AdMacros.secondPriceMacro, currentAdPrice + "");
        }
        return input;
    }

    /**
     * Only the impression URL is sent; the four size and position arguments take no part in the
     * request.
     */
    public static void fireExposureUrl(final AdResponse.AdTracking tracking, final String w, final String h, final String x, final String y) {
        final String impressionUrl = tracking.getImpressionUrl();
        if (!TextUtils.isEmpty(impressionUrl)) {
            new UrlRequest(impressionUrl).execute();
        }
    }

    /**
     * Like the other fire methods, this dereferences tracking without a null check and skips the
     * request when the URL is null or empty.
     */
    public static void fireWindowFocusChangedUrl(final AdResponse.AdTracking tracking) {
        final String windowFocusChangedUrl = tracking.getWindowFocusChangedUrl();
        if (!TextUtils.isEmpty(windowFocusChangedUrl)) {
            new UrlRequest(windowFocusChangedUrl).execute();
        }
    }

    public static void fireBackgroundUrl(final AdResponse.AdTracking tracking) {
        final String onBackGroundUrl = tracking.getOnBackgroundUrl();
        if (!TextUtils.isEmpty(onBackGroundUrl)) {
            new UrlRequest(onBackGroundUrl).execute();
        }
    }

    public static void fireForegroundUrl(final AdResponse.AdTracking tracking) {
        final String onForeGroundUrl = tracking.getOnForegroundUrl();
        if (!TextUtils.isEmpty(onForeGroundUrl)) {
            new UrlRequest(onForeGroundUrl).execute();
        }
    }

    public static void fireResumeFromBackgroundUrl(final AdResponse.AdTracking tracking) {
        final String onResumeFromBgUrl = tracking.getOnResumeFromBgUrl();
        if (!TextUtils.isEmpty(onResumeFromBgUrl)) {
            new UrlRequest(onResumeFromBgUrl).execute();
        }
    }

    /**
     * Returns value unchanged when it is empty, "-999", "0", or cannot be parsed, logging any
     * parse failure.
     */
    public static String pxToDp(final Context context, final String value) {
        try {
            if (!TextUtils.isEmpty(value) && !value.equals("-999") && !value.equals("0")) {
                // The parsed value is cut to a whole number before dividing by the screen density,
                // then 0.5 is added and the result truncated. For example, "300.7" at density 2.0
                // gives 300 / 2.0 + 0.5 = 150.5, returned as "150".
                return String.valueOf((int)((long)Double.parseDouble(value) / context.getResources().getDisplayMetrics().density + 0.5f));
            }
        }
        catch (Throwable throwable) {
            Logs.Logger.error("OctopusAd", "A Throwable Caught", throwable);
        }
        return value;
    }

    // Resolves the SDK's own host on a worker thread, waiting at most 1.5 seconds.
    public static boolean isHostReachable(final String hostToCheck) {
        // The hostToCheck argument is not read; the resolver gets a fixed name.
        try {
            final HostResolver r = new HostResolver("android-sdk.example");
            final Thread thread = new Thread(r);
            thread.start();
            // join returns when lookup finishes or after 1500 ms. A lookup that completes later
            // still counts as false, because the address is read only once, here.
            thread.join(1500L);
            return r.getAddress() != null;
        }
        catch (Exception e) {
            // An interrupt during join lands here and reports the host as unreachable.
            return false;
        }
    }

    /**
     * Holds the lookup result that the worker thread writes and the caller reads. The synchronized
     * getter and setter make the worker's write visible to the caller's thread.
     */
    private static class HostResolver implements Runnable
    {
        private String host;
        private InetAddress address;

        public HostResolver(final String host) {
            this.host = host;
        }

        public synchronized InetAddress getAddress() {
            return this.address;
        }

        public synchronized void setAddress(final InetAddress address) {
            this.address = address;
        }

        @Override
        public void run() {
            try {
                // A failed lookup logs the error and leaves address null, which the caller reads
                // as unreachable.
                this.setAddress(InetAddress.getByName(this.host));
            }
            catch (Exception e) {
                Logs.Logger.error("OctopusAd", "An Exception Caught", e);
            }
        }
    }
}
