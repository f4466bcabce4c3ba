// Stand-in for Aliyun one-key login (not served): the click callback of an added view.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
  void onClick(Context context);
}
