/*
 * Handles the reply to the start-up parameter request for AppStartActivity. Both outcomes are
 * posted to the activity's main handler and return if the activity is no longer alive. An error
 * switches CallebexApi.apiBaseUrl to the next entry and polls again while entries and time remain;
 * otherwise it ends the splash. A success before the deadline stores a code-0 result as
 * AppStartData and ends the splash, even when parsing throws.
 */
package com.callebex.gameaccelerater.appstart;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callebex.bean.AppStartData;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.util.StringCipher;
import com.callebex.webserver.CallebexApi;

class SplashDataCallback extends CallebexApi.DefaultCallback {
    final AppStartActivity activity;

    SplashDataCallback(AppStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final Throwable ex, final boolean isOnCallback) {
        activity.handler.post(() -> {
            if (!activity.isAlive()) {
                return;
            }

            // 还有备用地址且未超时时切换地址重试
            if (activity.retryIndex >= CallebexApi.apiBaseUrls.length
                    || SystemClock.elapsedRealtime() >= activity.deadline) {
                activity.finishSplash();
                return;
            }

            // With three base URLs, the first failure selects entry 1 and sets retryIndex to 2,
            // the second selects entry 2, and a third failure finishes the splash.
            CallebexApi.apiBaseUrl = CallebexApi.apiBaseUrls[activity.retryIndex++];
            activity.pollAppStartData();
        });
    }

    @Override
    public void onSuccess(final String result) {
        super.onSuccess(result);
        activity.handler.post(() -> {
            if (!activity.isAlive()) {
                return;
            }

            if (SystemClock.elapsedRealtime() >= activity.deadline) {
                activity.finishSplash();
                return;
            }

            try {
                JSONObject object = JSON.parseObject(StringCipher.decode(result));
                if (object != null && object.getIntValue("code") == 0) {
                    JSON appStartDataObject = object.getJSONObject("result");
                    if (appStartDataObject != null) {
                        AppStartData appStartData = JSON.parseObject(appStartDataObject.toJSONString(), AppStartData.class);
                        CallebexApplication.appInfoConfig.setAppStartData(appStartData);
                    }
                }
            } catch (Exception e) {
                String tag = AppStartActivity.oneKeyLoginTag;
            }

            activity.finishSplash();
        });
    }
}
