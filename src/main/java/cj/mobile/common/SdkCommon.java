/*
 * Holds process-wide SDK flags, settings and shared threads as static fields, and provides device
 * and random identifiers. Device identifiers are read from key/value storage through AdDebugLog,
 * with a fallback order of oaid, imei, Android ID and then a generated random value, which is
 * saved so later calls return the same value. The IMEI and OAID getters fill in-memory caches from
 * that storage, and getCachedId submits a background fetch to the shared thread pool while its
 * seed is empty.
 */
package cj.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import cj.mobile.listener.CJAppAdListener;
import cj.mobile.util.StringUtil;
import cj.mobile.log.AdDebugLog;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static SDK state and device identifier helpers.
 */
public class SdkCommon {

    public static CJAppAdListener appAdListener;

    public static boolean isLoaded;
    public static boolean isClicked;
    public static boolean isClosed;
    public static boolean isTimeout;
    public static boolean isBidding;
    public static boolean isReported;
    public static boolean isFirstLoad;
    public static boolean isCached;
    public static boolean isPreloaded;
    public static boolean isOffline;
    public static boolean isAutoPlay;
    public static boolean isRewardEnabled;
    public static boolean isAdShowing;
    public static boolean isVideoPlaying;

    public static boolean isInitDone;
    public static boolean isPermissionGranted;
    public static boolean isDebugMode;

    public static String appKey;
    public static String appName;
    public static String appVersion = "";
    public static String userAgentSeed;
    public static String cachedIdSeed = "";
    public static String channelId = "";
    public static String deviceOaidCache = "";
    public static String deviceImeiCache = "";
    public static String sdkTag = "";
    public static String packageTag = "";
    public static String userId = "";

    public static int expressWidth;
    public static int expressHeight;
    public static int errorCount = 0;
    public static boolean isNetworkAvailable = true;
    public static boolean isAutoClose = true;

    /**
     * Fixed pool of five threads, shared by background work such as the fetch started by
     * getCachedId.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(5);
    public static HandlerThread workerThread = new HandlerThread("MyThreadFallsSort");
    public static int sdkVersionCodeValue = 1;
    /**
     * 1 once CJMobileAd.init has run with an app key.
     */
    public static int initStatus;
    public static String ksAppId = "";
    public static boolean isBdReady;
    public static boolean isCsjReady;
    public static boolean isSyReady;
    public static int threadPriority = 4;

    public static boolean isSandbox;
    public static boolean isLogEnabled;
    public static boolean isTestMode = false;
    public static boolean isEnabled = true;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getUserId() {
        return userId;
    }

    /**
     * Generates a random identifier from the current time and four random character groups.
     * @return the encoded identifier string
     */
    public static String randomId() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char[] charArray = chars.toCharArray();
        Random random = new Random();
        // Seconds since the epoch, not milliseconds, form the leading part of the ID.
        long timestamp = System.currentTimeMillis() / 1000;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(timestamp);

        // Four groups, each a hyphen followed by four characters from the 62-character set, give
        // the form "<seconds>-xxxx-xxxx-xxxx-xxxx" before encoding.
        for (int i = 0; i < 4; i++) {
            stringBuffer.append("-");
            for (int j = 1; j < 5; j++) {
                stringBuffer.append(charArray[random.nextInt(charArray.length)]);
            }
        }

        String rawId = stringBuffer.toString();
        return DisplayUtil.encode(rawId);
    }

    /**
     * Decodes the user agent seed by extracting every other character.
     */
    public static String decodeSeedId() {
        // Characters at even indexes are kept, so "a1b2c" becomes "abc"; a null seed gives an
        // empty string.
        String agentSeed = SdkCommon.userAgentSeed;
        String decoded = "";
        if (agentSeed != null) {
            char[] chars = agentSeed.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    decoded = StringUtil.builder(decoded).append(chars[i]).toString();
                }
            }
        }
        return decoded;
    }

    /**
     * Gets device identifier with fallback chain: oaid -> imei -> androidId -> random.
     */
    public static String getDeviceId(Context context) {
        // The first non-empty value in the order oaid, imei, Android ID, stored random wins.
        if (!AdDebugLog.getString(context, "oaid").equals("")) {
            return AdDebugLog.getString(context, "oaid");
        } else if (!AdDebugLog.getString(context, "imei").equals("")) {
            return AdDebugLog.getString(context, "imei");
        } else if (!getAndroidId(context).equals("")) {
            // getAndroidId is called twice, but the first call stores the value, so the second
            // reads it back from storage.
            return getAndroidId(context);
        } else if (!AdDebugLog.getString(context, "random").equals("")) {
            return AdDebugLog.getString(context, "random");
        } else {
            // The current time in milliseconds is followed by ten lowercase letters, since 97 plus
            // 0 to 25 covers 'a' to 'z'.
            String randomId = System.currentTimeMillis() + "";
            char ch;
            for (int i = 0; i < 10; i++) {
                ch = (char) ((int) (Math.random() * 26) + 97);
                randomId = StringUtil.builder(randomId).append(ch).toString();
            }
            // Saving under "random" means the branch above returns this same value on later calls.
            AdDebugLog.putString(context, "random", randomId);
            return randomId;
        }
    }

    /**
     * Gets the cached ID seed; triggers a fetch task if empty.
     */
    public static String getCachedId() {
        // The current value is returned at once and may still be empty; each call made while it is
        // empty submits another fetch task.
        if (cachedIdSeed == null || cachedIdSeed.equals("")) {
            DataCollector collector = new DataCollector();
            SdkCommon.threadPool.execute(new IdFetchTask(collector));
        }
        return cachedIdSeed;
    }

    /**
     * Returns the cached IMEI, reading it from storage when empty.
     */
    public static String getImei(Context ctx) {
        // Once the cache is non-empty, storage is not read again, so later changes to the stored
        // value are not seen.
        if (deviceImeiCache == null || deviceImeiCache.equals("")) {
            deviceImeiCache = AdDebugLog.getString(ctx, "imei");
        }
        return deviceImeiCache;
    }

    /**
     * Returns the cached OAID, reading it from storage when empty.
     */
    public static String getOaid(Context ctx) {
        if (deviceOaidCache == null || deviceOaidCache.equals("")) {
            deviceOaidCache = AdDebugLog.getString(ctx, "oaid");
        }
        return deviceOaidCache;
    }

    /**
     * Saves the type and the price for the given key.
     */
    public static void savePrice(Context context, String advertId, String platform, int price) {
        AdDebugLog.putString(context, "type-" + advertId, platform);
        String priceKey = "price-" + advertId;
        // The price is written only when a context is given, into the private preferences file
        // named "cj_sp" plus the package name, as an int under "price-" plus the advert ID.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(StringUtil.builder("cj_sp").append(context.getPackageName()).toString(), Context.MODE_PRIVATE).edit();
        edit.putInt(priceKey, price);
        // commit writes the change synchronously on the calling thread.
        edit.commit();
    }

    /**
     * Returns the stored Android ID, reading it from system settings when none is stored.
     */
    public static String getAndroidId(Context ctx) {
        String androidId = "";
        // A stored ID, which already carries the "aid-" prefix, is preferred over reading system
        // settings again.
        if (AdDebugLog.getString(ctx, "androidId").equals("")) {
            try {
                androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null) {
                    return "";
                }
                // The "aid-" prefix is added before storing; a null read stores nothing and
                // returns an empty string.
                androidId = "aid-" + androidId;
                AdDebugLog.putString(ctx, "androidId", androidId);
            } catch (Exception e) {
                // After an exception the error is logged, and whatever value was built before the
                // failure is returned.
                AdDebugLog.log("deviceId", StringUtil.builder("getAndroidId：error-").append(e.getMessage()).toString());
            }
        } else {
            androidId = AdDebugLog.getString(ctx, "androidId");
        }
        return androidId;
    }
}
