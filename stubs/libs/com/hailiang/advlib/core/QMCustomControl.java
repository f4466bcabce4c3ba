// Stand-in for the Hailiang ad SDK (not served): called members only, every load reports no fill.
package com.hailiang.advlib.core;

import java.util.List;
import android.content.pm.PackageInfo;

/** The privacy switches the app hands to the SDK. */
public abstract class QMCustomControl {
    public String getOaid() {
        return "";
    }

    public String getDevImei() {
        return "";
    }

    public List<PackageInfo> getAppList() {
        return null;
    }

    public boolean isCanUseAppList() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }
}
