/*
 * Initialises the "qm" SDK with a QMConfig whose custom control supplies device identifiers and
 * permission answers from SdkCommon. It then logs the SDK version and the init time in
 * milliseconds. The control methods read SdkCommon's fields whenever the SDK calls them, so the
 * SDK sees the flag values current at that moment rather than those at init.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.CJMobileAd;
import cj.mobile.common.SdkCommon;
import cj.mobile.log.AdDebugLog;
import cj.mobile.util.StringUtil;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.QMConfig;
import com.hailiang.advlib.core.QMCustomControl;

import java.util.List;

import android.content.pm.PackageInfo;

public class HailiangInitTask implements Runnable{
    public final Context context;

    public HailiangInitTask(HailiangAdapter hailiangAdapter, Context context){
        this.context = context;
    }

    @Override
    public void run(){
        long startTime = System.currentTimeMillis();
        QMConfig qmConfig = new QMConfig.Builder()
                .customControl(new QMCustomControl() {
                    @Override
                    public String getOaid() {
                        // Identifiers are looked up from context on each call rather than captured
                        // at build time.
                        return SdkCommon.getOaid(context);
                    }

                    @Override
                    public String getDevImei() {
                        return SdkCommon.getImei(context);
                    }

                    @Override
                    public List<PackageInfo> getAppList() {
                        // Returns the app list only when SdkCommon.isEnabled is true; otherwise
                        // it returns null.
                        if (SdkCommon.isEnabled) {
                            return CJMobileAd.getAppList();
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public boolean isCanUseAppList() {
                        // Kept in step with getAppList, which returns a list only under the same
                        // flag.
                        return SdkCommon.isEnabled;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        // Phone-state use is reported as not allowed whenever SdkCommon.isTestMode
                        // is true.
                        return !SdkCommon.isTestMode;
                    }

                })
                .build(context);
        AiClkAdManager.getInstance().init(qmConfig);
        // The elapsed time covers building the config and the init call.
        long endTime = System.currentTimeMillis();
        AdDebugLog.log("init-qm", StringUtil.builderOf("version-").append(AiClkAdManager.getSdkVersion()).append(":")
                .append(endTime - startTime).toString());
    }
}
