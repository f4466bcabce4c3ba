// Stand-in for the GDT (Tencent) ad SDK (not served): called members only, every load reports no fill.
package com.qq.e.comm.compliance;

public interface DownloadConfirmListener {
}
