/*
 * Shows a notice page in a WebView and offers a settings button that opens a brand-specific power
 * or background management screen. The page URL is taken from the "noticeUrl" preference when one
 * is stored. Otherwise it is fetched through CallebexApi, decoded with StringCipher, parsed as
 * JSON, saved to that preference and then loaded. A failed main-frame load swaps in a bundled
 * error page.
 */
package com.callebex.notice;

import tracking.ClickTracker;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callebex.base.BaseActivity;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.callebex.util.StringCipher;
import com.callebex.webserver.CallebexApi;

import java.util.Map;

public class NewNoticeActivity extends BaseActivity {

    /**
     * The id comes from the imported library's R class rather than the app's own, matching how the
     * binding class resolves it.
     */
    @BindView(com.umeng.socialize.core.R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_notice;
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置一些参数使内容能够自适应

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);                //支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);            //加载进来的页面自适应手机屏幕
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);   //支持自动加载图片
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置这个webView的弹窗在当前webView中打开而不是打开系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError event) {
                super.onReceivedError(view, request, event);
                // Switches to the bundled error page only when the failed request is for the main
                // frame. Other failed resources leave the page as it is.
                Map<String, String> headers = request.getRequestHeaders();
                //判断是加载主页面错误就跳转
                String s = headers.get("Content-Type");
                if (request.isForMainFrame()){
                    ClickTracker.loadUrl(view,"file:///android_asset/mobile-error-callebex.html");
                }
            }

            // Returning true after loading through ClickTracker keeps every followed link inside
            // this WebView and routed through ClickTracker.loadUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ClickTracker.loadUrl(view,url);
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initWebView();
        // A stored non-empty URL wins and no request is made; the default applies only while
        // nothing has been stored yet.
        String url = CallebexApplication.prefs.getString("noticeUrl","");
        if (!TextUtils.isEmpty(url)) {
            ClickTracker.loadUrl(webView,url);
            return;
        }
        CallebexApi.getPhoneInfo(new CallebexApi.DefaultCallback(){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                String decode = StringCipher.decode(response);
                JSONObject object = JSON.parseObject(decode);
                // Only a response whose code is 0 and whose result holds a non-empty link is used;
                // otherwise nothing is loaded and nothing is stored, so the next visit requests
                // again.
                if (object.getInteger("code") == 0) {
                    String link = object.getJSONObject("result").getString("link");
                    if (!TextUtils.isEmpty(link)) {
                        // Saving before loading means later visits read this link straight from
                        // preferences and never call the server while it stays stored.
                        CallebexApplication.prefs.edit().putString("noticeUrl",link).apply();
                        ClickTracker.loadUrl(webView,link);
                    }
                }
            }
        });
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * Opens the device's general settings screen; each brand-specific opener ends here when none
     * of its components can be opened.
     */
    private void openSystemSettings(){
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    /**
     * Tries two components in turn, starting one only when resolveActivity finds a handler for it,
     * and falls back to general settings when neither resolves.
     */
    private void openHuaweiSettings(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            return;
        }
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            return;
        }
        openSystemSettings();
    }

    /**
     * Starts each component directly and treats any exception, such as no matching activity, as a
     * miss; after two misses it opens general settings.
     */
    private void openOppoSettings(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"));
        try {
            startActivity(intent);
            return;
        } catch (Exception e) {
        }
        intent.setComponent(new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
        try {
            startActivity(intent);
            return;
        } catch (Exception e) {
        }
        openSystemSettings();
    }

    /**
     * Uses the same try-and-catch fallback order as the previous opener, with two other components
     * before general settings.
     */
    private void openVivoSettings(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity:"));
        try {
            startActivity(intent);
            return;
        } catch (Exception e) {
        }
        intent.setComponent(new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
        try {
            startActivity(intent);
            return;
        } catch (Exception e) {
        }
        openSystemSettings();
    }

    /**
     * Uses the same resolve-then-start order as the first brand opener, with two components before
     * general settings.
     */
    private void openXiaomiSettings(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            return;
        }
        intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.PowerKeeperEntryActivity"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            return;
        }
        openSystemSettings();
    }

    @OnClick({R.id.tv_setting})
    public void onSettingClick() {

        // Matching is exact on Build.BRAND, while AllNoticeActivity matches on Build.MANUFACTURER;
        // a brand string with different case falls to the default and opens general settings.
        switch(Build.BRAND) {
            case "Huawei":
                openHuaweiSettings();
                break;
            case "OPPO":
                openOppoSettings();
                break;
            case "vivo":
                openVivoSettings();
                break;
            case "Xiaomi":
                openXiaomiSettings();
                break;
            default:
                openSystemSettings();
        }

    }



}
