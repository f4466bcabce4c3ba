package com.callebex.gameaccelerater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Arrays;

/**
 * Signature checks for the app itself and for downloaded update packages.
 */
public class ApkVerifier {

    /** True when the installed app carries at least one signature. */
    @SuppressWarnings("deprecation")
    public static boolean verify(Context context) {
        try {
            PackageInfo own = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && own.signatures.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when apkFile is a readable package of this app's own package name whose signatures
     * equal the installed app's, element by element and in order. A missing file, an unparsable
     * archive, no signatures or another package name give false.
     */
    @SuppressWarnings("deprecation")
    public static boolean verify(Context context, File apkFile) {
        if (apkFile == null || !apkFile.isFile()) return false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || own == null || archive.signatures == null || own.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (Exception e) {
            return false;
        }
    }
}
