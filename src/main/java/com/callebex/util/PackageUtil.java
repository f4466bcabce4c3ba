package com.callebex.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-app checks (QQ, WeChat) for the login screens.
 */
public class PackageUtil {
    /** True when the package manager knows packageName. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
