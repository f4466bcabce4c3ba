/*
 * Holds two kinds of static helpers. post sends a form-encoded HTTP POST off the calling thread
 * and hands the body or the failure to a callback. Each report method writes one line under the
 * "report" tag of AdDebugLog. Several report methods pass straight to another: reportFail and
 * reportLoadError to reportError, reportTime and reportLoadTime to reportResult, and
 * reportBidPrice to reportPrice. reportReward is the only instance method.
 */
package cj.mobile.common;

import android.content.Context;

import cj.mobile.log.AdDebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Config requests to the ad server and the load/show/click reports (written to the debug log).
 */
public class AdReporter {

    /**
     * Posts the params as a form on SdkCommon.threadPool; the callback runs on that thread.
     */
    public static void post(Context context, final String url, final Map<String, Object> params, final HttpCallback callback) {
        SdkCommon.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // Builds key=value pairs joined by '&', with both sides URL-encoded as UTF-8;
                    // for example, {a=1, b="x y"} gives "a=1&b=x+y". Values go through
                    // String.valueOf, so null becomes "null". Pair order follows the map's
                    // iteration order.
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both the connect and read waits are capped at 5000 ms. Going over throws an
                    // IOException subclass, which ends in onFailure.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try {
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(form.toString().getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                        // Any status other than 200 becomes an IOException, so even other 2xx
                        // codes go to onFailure without the body being read.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + conn.getResponseCode());
                        }
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        try {
                            byte[] b = new byte[4096];
                            int n;
                            // read returns -1 at the end of the stream, which ends the loop.
                            while ((n = in.read(b)) > 0) {
                                buf.write(b, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                        body = buf.toString("UTF-8");
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                } catch (RuntimeException e) {
                    callback.onFailure(new IOException(e));
                    return;
                }
                // onSuccess is called outside the try, so an exception it throws is not routed to
                // onFailure.
                callback.onSuccess(body);
            }
        });
    }

    public static void reportRequest(String platform, String adId, String posId) {
        AdDebugLog.log("report", "request " + platform + "-" + adId + " " + posId);
    }

    public static void reportLoad(String platform, String adId, String requestId) {
        AdDebugLog.log("report", "load " + platform + "-" + adId + " " + requestId);
    }

    /**
     * Writes the same line as the three-argument overload.
     */
    public static void reportLoad(String platform, int mediaId, int adType, String adId, String requestId) {
        AdDebugLog.log("report", "load " + platform + "-" + adId + " " + requestId);
    }

    /**
     * For example, reportError("sig", "123", "r1", 404) writes "error sig-123 r1 404". The error
     * goes through string concatenation, so a null prints as "null".
     */
    public static void reportError(String platform, String adId, String requestId, Object error) {
        AdDebugLog.log("report", "error " + platform + "-" + adId + " " + requestId + " " + error);
    }

    public static void reportFail(String platform, String adId, String requestId, Object error) {
        reportError(platform, adId, requestId, error);
    }

    public static void reportLoadError(String platform, String adId, String requestId, Object error) {
        reportError(platform, adId, requestId, error);
    }

    /**
     * Logs "show platform-adId requestId"; reportClick writes the same shape with "click".
     */
    public static void reportShow(Context context, String posId, String platform, String adId, int price, int discount, Object extend, String requestId) {
        AdDebugLog.log("report", "show " + platform + "-" + adId + " " + requestId);
    }

    public static void reportClick(Context context, String posId, String platform, String adId, int price, int discount, Object extend, String requestId) {
        AdDebugLog.log("report", "click " + platform + "-" + adId + " " + requestId);
    }

    /**
     * time is written with an "ms" suffix; for example, 120 gives "... 120ms".
     */
    public static void reportResult(Context context, String posId, int discount, String requestId, long time) {
        AdDebugLog.log("report", "result " + posId + " " + requestId + " " + time + "ms");
    }

    public static void reportTime(Context context, String posId, int discount, String requestId, long time) {
        reportResult(context, posId, discount, requestId, time);
    }

    public static void reportLoadTime(Context context, String posId, int discount, String requestId, long time) {
        reportResult(context, posId, discount, requestId, time);
    }

    public static void reportLoaded(String platform, int mediaId, int adType, String adId, String requestId) {
        AdDebugLog.log("report", "loaded " + platform + "-" + adId + " " + requestId);
    }

    /**
     * Logs "price platform-adId price"; for example, ("tk", 150, 0, "9", "r") gives "price tk-9
     * 150".
     */
    public static void reportPrice(String platform, int price, int discount, String adId, String requestId) {
        AdDebugLog.log("report", "price " + platform + "-" + adId + " " + price);
    }

    public static void reportBidPrice(String platform, int price, int discount, String adId, String requestId) {
        reportPrice(platform, price, discount, adId, requestId);
    }

    public void reportReward(Context context, long time, String adId, String userId, String extend, String tag, String sign) {
        AdDebugLog.log("report", "reward " + adId + " " + time);
    }
}
