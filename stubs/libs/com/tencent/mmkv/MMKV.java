// Stand-in for MMKV (com.tencent:mmkv, served, but initialize loads a native library the JVM can't): the same store over SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {
  private static Context appContext;
  private final SharedPreferences prefs;

  private MMKV(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  /** Returns the folder the stores live in, as MMKV does. */
  public static String initialize(Context context) {
    appContext = context.getApplicationContext();
    return new File(appContext.getApplicationInfo().dataDir, "shared_prefs").getPath();
  }

  public static MMKV mmkvWithID(String mmapID) {
    if (appContext == null) {
      throw new IllegalStateException("You should Call MMKV.initialize() first.");
    }
    return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
  }

  public boolean encode(String key, String value) {
    return prefs.edit().putString(key, value).commit();
  }

  public String decodeString(String key, String defaultValue) {
    return prefs.getString(key, defaultValue);
  }
}
