/*
 * Shows the web page named by the "link" extra inside a WebView, and finishes when the slide lock
 * view calls back with true. getLayoutId supplies the layout, initData configures the WebView and
 * loads the page, and initListener attaches the slide callback.
 */
package com.callebex.notice;

import tracking.ClickTracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.callebex.base.BaseActivity;
import com.callebex.gameaccelerater.R;
import com.callebex.gameaccelerater.view.SlideLockView;

public class NewDialogNoticeActivity extends BaseActivity {

    /**
     * These fields are package-private so the binding class can assign them directly.
     */
    @BindView(R.id.slideLockView)
    SlideLockView slideLockView;
    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tutor;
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
            // Returning true after loading through ClickTracker stops the WebView from handling
            // the navigation itself, so every followed link also goes through
            // ClickTracker.loadUrl.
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
        String link = getIntent().getStringExtra("link");
        // With no link the WebView is left unconfigured and blank.
        if (TextUtils.isEmpty(link)) return;
        initWebView();
        ClickTracker.loadUrl(webView,link);
    }

    @Override
    protected void initListener() {
        super.initListener();
        slideLockView.setOnUnLockListener(new SlideLockView.OnUnLockListener() {
            @Override
            public void onUnLock(boolean isLock) {
                if (isLock)finish();
            }
        });
    }
}
