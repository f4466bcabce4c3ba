// Stand-in for the Hailiang ad SDK (not served): called members only, every load reports no fill.
package com.hailiang.advlib.core;

import android.content.Context;

public class QMConfig {
    public static class Builder {
        public Builder customControl(QMCustomControl control) {
            return this;
        }

        public QMConfig build(Context context) {
            return new QMConfig();
        }
    }
}
