// Stand-in for APM Insight crash monitoring (not served): records nothing.
package com.apm.insight;

import android.content.Context;

/**
 * Records nothing: every builder call returns the same builder unchanged, and init and start keep
 * no settings.
 */
public class MonitorCrash {
  private MonitorCrash() {}

  public static MonitorCrash init(Context context, Config config) {
    return new MonitorCrash();
  }

  public void start() {}

  public static class Config {
    private Config() {}

    public static Builder app(String appId) {
      return new Builder();
    }

    /** Values the SDK would read when it reports. */
    public interface IDynamicParams {
      String getUserId();

      String getDid();
    }

    public static class Builder {
      public Builder token(String token) {
        return this;
      }

      public Builder channel(String channel) {
        return this;
      }

      public Builder dynamicParams(IDynamicParams params) {
        return this;
      }

      public Builder exitType(ExitType type) {
        return this;
      }

      public Builder enableApmPlusLog(boolean enable) {
        return this;
      }

      public Builder autoStart(boolean autoStart) {
        return this;
      }

      public Config build() {
        return new Config();
      }
    }
  }
}
