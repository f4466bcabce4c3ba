/*
 * Reads version data from APK files on disk through the package manager and keeps each parsed
 * PackageInfo in a process-wide map. Repeated queries for the same path and flags then skip
 * reparsing the archive.
 */
package app.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.hihonor.sdk.utils.SdkLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkVersionParser {

    /**
     * Keys are the path with the flag appended, e.g. "/x/a.apk" with flag 0 gives "/x/a.apk0"; no
     * shown code removes entries.
     */
    public static Map<String, PackageInfo> packageInfoCache = new HashMap<>();

    /**
     * 读取apk包的版本号
     *
     * @param ctx
     * @param apkPath
     * @return -1失败，其他成功返回版本号
     */
    public static int getVersionCode(Context ctx, String apkPath) {
        try {
            PackageInfo packageInfo = getCachedPackageInfo(ctx, apkPath, 0);
            // A missing or unparsable file yields null here, so the field access throws and the
            // catch below turns it into -1.
            return packageInfo.versionCode;
        } catch (Exception e) {
            SdkLogUtil.e("ApkFileParser", "getVersionCode excetion:" + e.getMessage());
            return -1;
        }
    }

    public static PackageInfo getCachedPackageInfo(Context ctx, String apkPath, int flag) {
        PackageInfo packageInfo = packageInfoCache.get(apkPath + flag);
        // Failed parses are not stored, so a file that appears later is picked up on the next
        // call.
        if (packageInfo == null && new File(apkPath).exists()) {
            packageInfo = ctx.getPackageManager().getPackageArchiveInfo(apkPath, flag);
            if (packageInfo != null) {
                packageInfoCache.put(apkPath + flag, packageInfo);
            }
        }
        return packageInfo;
    }
}
