// Stand-in for Aliyun one-key login (not served): a result string read as JSON.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
  private String code;
  private String token;

  /** The result held in json, or null when it is not a JSON object. */
  public static TokenRet fromJson(String json) {
    try {
      JSONObject object = new JSONObject(json);
      TokenRet ret = new TokenRet();
      ret.code = object.optString("code");
      ret.token = object.optString("token");
      return ret;
    } catch (JSONException e) {
      return null;
    }
  }

  public String getCode() {
    return code;
  }

  public String getToken() {
    return token;
  }
}
