/*
 * Works out where plugin APKs live in the app's private "plugins" directory, named as the package
 * name without its last segment, an underscore, the version and ".apk". getPluginPath first finds
 * the current version, from a memory cache, then a saved preference, then a directory scan taking
 * the highest numbered file. It then builds the path through getPluginPathForVersion, whose
 * results are cached too. The temp and update helpers append a suffix to that same path.
 */
package app.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.sdk.utils.SdkLogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginPathResolver {
    /**
     * Shared by all callers; maps a plugin package name to the version chosen for it.
     */
    public static final Map<String, Integer> versionCache = new HashMap<>();
    /**
     * Keyed by package name with the version appended, holding canonical file paths.
     */
    public static final Map<String, String> pathCache = new HashMap<>();

    /**
     * 获取插件apk的最新版本地址
     *
     * @param ctx
     * @param pluginPkgName
     * @return
     */
    public static String getPluginPath(Context ctx, String pluginPkgName) throws IOException {
        if (versionCache.get(pluginPkgName) == null) {
            // read from preference
            int versionCode = PluginPreferences.getInstance(ctx).preferences.getInt("cur_version_of_" + pluginPkgName, Integer.MIN_VALUE);
            // Integer.MIN_VALUE is the "not saved" default, so only then is the directory scanned.
            if (Integer.MIN_VALUE == versionCode) {
                // if none, scan the directory
                File pluginDir = ctx.getDir("plugins", Context.MODE_PRIVATE);
                String[] fileList = pluginDir.list();
                String temp = null;
                Pattern pattern = buildPluginPattern(pluginPkgName);
                if (fileList != null) {
                    // The highest version among the matches wins.
                    int best = Integer.MIN_VALUE;
                    for (String file : fileList) {
                        Matcher matcher = pattern.matcher(file);
                        // The suffix checks are needed because the optional extension group also
                        // matches "_", so "com.foo_12.apk_temp" would otherwise count as version
                        // 12.
                        if (matcher.matches() && !file.endsWith("_temp") && !file.endsWith("_update")) {
                            // Group 2 is the text after the underscore, e.g. "com.foo_12.apk"
                            // gives "12". Names ending in "_temp" or "_update" are skipped.
                            String candidate = matcher.group(2);
                            int candidateVersion = Integer.parseInt(candidate);
                            // The first match is taken outright; later ones replace it only when
                            // strictly higher, so ties keep the earlier listed file.
                            if (temp == null || candidateVersion > best) {
                                temp = candidate;
                                best = candidateVersion;
                            }
                        }
                    }
                }
                // Reached with temp still null when the directory is missing, empty or has no
                // matching file.
                if (TextUtils.isEmpty(temp))
                    throw new IOException("plugin apk is not exist!");

                versionCode = Integer.parseInt(temp);
            }
            // Stored whether it came from preferences or the scan, so later calls for this package
            // skip both.
            versionCache.put(pluginPkgName, versionCode);
        }

        return getPluginPathForVersion(ctx, pluginPkgName, versionCache.get(pluginPkgName));
    }

    /**
     * 获取插件apk指定版本的路径
     *
     * @param ctx
     * @param pkgName
     * @param pluginVersionCode
     * @return
     */
    public static String getPluginPathForVersion(Context ctx, String pkgName, int pluginVersionCode) throws IOException {
        String pluginPath = pathCache.get(pkgName + pluginVersionCode);
        if (TextUtils.isEmpty(pluginPath)) {
            StringBuilder pluginBuider = new StringBuilder();
            String tempPkgName = pkgName;
            // A null or empty name skips trimming and is appended unchanged.
            if (!TextUtils.isEmpty(pkgName)) {
                // Drops the last dotted segment, e.g. "com.foo.plugin" with version 12 gives
                // "com.foo_12.apk"; a name with no dot is used whole.
                int index = pkgName.lastIndexOf('.');
                if (index != -1) {
                    tempPkgName = pkgName.substring(0, index);
                } else {
                    tempPkgName = pkgName;
                }
            }

            pluginBuider.append(tempPkgName).append("_").append(pluginVersionCode).append(".apk");
            // getDir creates the directory if needed; getCanonicalPath may throw the IOException
            // declared here.
            pluginPath = new File(ctx.getDir("plugins", Context.MODE_PRIVATE), pluginBuider.toString()).getCanonicalPath();

            pathCache.put(pkgName + pluginVersionCode, pluginPath);
        }

        return pluginPath;
    }

    /**
     * 生成插件pattern
     *
     * @param pkgName
     * @return
     */
    public static Pattern buildPluginPattern(String pkgName) {
        String tempPkgName = pkgName;
        if (!TextUtils.isEmpty(pkgName)) {
            int index = pkgName.lastIndexOf('.');
            if (index != -1) {
                tempPkgName = pkgName.substring(0, index);
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(tempPkgName);
        // Group 1 is the trimmed package name, inserted as raw regex text, group 2 the version and
        // group 3 an optional extension.
        builder.append(")_(\\w+)(\\.\\w+)?");
        Pattern pattern = Pattern.compile(builder.toString());

        return pattern;
    }

    /**
     * 获取插件apk下载临时地址
     *
     * @param ctx
     * @param pluginPkgName
     * @param pluginVersionCode 插件版本
     * @return
     */
    public static String getPluginTempPath(Context ctx, String pluginPkgName, int pluginVersionCode) {
        String tempPath = null;
        try {
            // E.g. ".../com.foo_12.apk_temp"; returns null when the base path cannot be resolved.
            tempPath = getPluginPathForVersion(ctx, pluginPkgName, pluginVersionCode) + "_temp";
        } catch (IOException e) {
            SdkLogUtil.e("PluginPathUtils", "getPluginTempPath exception:" + e.getMessage());
        }
        return tempPath;
    }

    /**
     * 获取插件apk更新地址
     *
     * @param ctx
     * @param pluginPkgName
     * @param pluginVersionCode 插件版本
     * @return
     */
    public static String getPluginUpdatePath(Context ctx, String pluginPkgName, int pluginVersionCode) {
        String updatePath = null;
        try {
            // Same as the temp path but with "_update", and also null on failure.
            updatePath = getPluginPathForVersion(ctx, pluginPkgName, pluginVersionCode) + "_update";
        } catch (IOException e) {
            SdkLogUtil.e("PluginPathUtils", "getPluginUpdatePath exception:" + e.getMessage());
        }
        return updatePath;
    }
}
