// Stand-in for Volcengine AppLog's entry class, minified name (not served): records nothing.
package s7;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public final class a_2 {
  private a_2() {}

  public static void Q0(boolean enable) {}

  public static void T(Context context, s_2 config, Activity activity) {}

  public static void o1() {}

  public static void Y0(Map<String, Object> headers) {}

  public static void i1(String userId) {}

  public static void k0(String event, JSONObject params) {}

  public static void h0(String event) {}

  public static void s0(JSONObject properties) {}

  /** The device id; none is ever assigned here. */
  public static String s() {
    return null;
  }
}
