// Stand-in for the GDT (Tencent) ad SDK (not served): called members only, every load reports no fill.
package com.qq.e.ads.nativ;

/** Never handed out: every native load reports no fill. */
public interface NativeUnifiedADData {
    void destroy();
}
