// Stand-in for Honor IAP's JSON helper (not served): reads JSON text into a bean with Gson.
package com.hihonor.iap.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonUtil {
  private JsonUtil() {}

  /** The bean read from json, or null when json is not a JSON object of that shape. */
  public static <T> T parse(String json, Class<T> type) {
    try {
      return new Gson().fromJson(json, type);
    } catch (JsonParseException e) {
      return null;
    }
  }
}
