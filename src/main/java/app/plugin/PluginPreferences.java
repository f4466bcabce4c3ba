package app.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugins' stored settings (e.g. "cur_version_of_" + package name), one preferences file for
 * the process.
 */
public class PluginPreferences {
    private static PluginPreferences instance;

    public final SharedPreferences preferences;

    private PluginPreferences(Context ctx) {
        preferences = ctx.getSharedPreferences("plugin_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PluginPreferences getInstance(Context ctx) {
        if (instance == null) {
            instance = new PluginPreferences(ctx.getApplicationContext());
        }
        return instance;
    }
}
