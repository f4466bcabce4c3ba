// Stand-in for the CSJ/Pangle ad SDK (not served): called members only, every load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
