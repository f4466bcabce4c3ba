/*
 * Keeps process-wide ad settings in SdkCommon's static fields; setOaid, privacyCompliance and init
 * also store the application context that getAppList needs. init counts as done only for a
 * non-null, non-empty appKey, and its result is reported later on the main thread through
 * SdkCommon.mainHandler.
 */
package cj.mobile;

import android.content.Context;
import android.content.pm.PackageInfo;

import cj.mobile.common.SdkCommon;
import cj.mobile.listener.CJInitListener;
import cj.mobile.log.AdDebugLog;

import java.util.List;

/**
 * Entry point of the ad aggregator: privacy switches, device ids and init.
 */
public class CJMobileAd {
    /**
     * The application context rather than the caller's, so no Activity is kept; null until one of
     * the three methods that set it runs.
     */
    private static Context appContext;

    public static void setOaid(Context context, String oaid) {
        appContext = context.getApplicationContext();
        SdkCommon.deviceOaidCache = oaid;
        AdDebugLog.putString(context, "oaid", oaid);
    }

    public static void privacyCompliance(Context context, boolean agreed) {
        appContext = context.getApplicationContext();
        SdkCommon.isPermissionGranted = agreed;
    }

    public static void isCanUseAppList(boolean canUse) {
        SdkCommon.isEnabled = canUse;
    }

    /**
     * Stores the app key and reports the result on the main thread.
     */
    public static void init(Context context, String appKey, final CJInitListener listener) {
        appContext = context.getApplicationContext();
        SdkCommon.appKey = appKey;
        SdkCommon.channelId = appKey;
        // Example: appKey null or "" gives false, so the posted task calls initFailed.
        SdkCommon.isInitDone = appKey != null && !appKey.equals("");
        // The facades' loads check this flag before they apply a config.
        SdkCommon.isSandbox = SdkCommon.isInitDone;
        SdkCommon.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed: the flags above are already set, only the report is
                // skipped.
                if (listener == null) {
                    return;
                }
                if (SdkCommon.isInitDone) {
                    listener.initSuccess();
                } else {
                    listener.initFailed("appKey为空");
                }
            }
        });
    }

    public static List<PackageInfo> getAppList() {
        // Returns null instead of failing when called before setOaid, privacyCompliance or init.
        if (appContext == null) {
            return null;
        }
        return appContext.getPackageManager().getInstalledPackages(0);
    }
}
