package com.callebex.util;

import com.blankj.utilcode.util.Utils;

/**
 * Where game packages are downloaded: one file per package name in the app's external files,
 * e.g. .../files/apk/com.example.game.apk (a download in progress is that path + ".tmp").
 */
public class DownloadPathUtils {
    public static String getApkPath(String packageName) {
        return Utils.getApp().getExternalFilesDir("").getAbsolutePath() + "/apk/" + packageName + ".apk";
    }
}
