/*
 * Initialises the "yt" SDK as a Runnable. It builds a d_2 config and passes it with appId and
 * context to f_2.e. It then logs "version-" followed by the adapter's getVersion() result, a colon
 * and the elapsed milliseconds, for example "version-" plus the version plus ":35".
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.log.AdDebugLog;
import cj.mobile.util.StringUtil;

import com.seldenix.ssp.ad.api.d_2;
import com.seldenix.ssp.ad.api.f_2;

public class AllianceInitTask implements Runnable {
    public final Context context;
    public final AllianceAdapter adapter;
    public final String appId;

    public AllianceInitTask(AllianceAdapter adapter, String appId, Context context) {
        this.adapter = adapter;
        this.appId = appId;
        this.context = context;
    }

    @Override
    public void run() {
        // The timed span covers building the config as well as the f_2.e call.
        long startTime=System.currentTimeMillis();
        d_2 adConfig = new d_2.b_2().f();
        f_2.e(appId, context,adConfig);
        long endTime=System.currentTimeMillis();

        AdDebugLog.log("init-yt", StringUtil.builderOf("version-").append(adapter.getVersion()).append(":").append(endTime-startTime)
                .toString());
    }
}
