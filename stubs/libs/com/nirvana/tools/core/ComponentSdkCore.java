// Stand-in for the core of Aliyun one-key login (not served): the application context.
package com.nirvana.tools.core;

import android.content.Context;

public final class ComponentSdkCore {
  private ComponentSdkCore() {}

  /** The running application, as the platform's ActivityThread knows it; null if none. */
  public static Context getApplicationContext() {
    try {
      return (Context) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }
}
