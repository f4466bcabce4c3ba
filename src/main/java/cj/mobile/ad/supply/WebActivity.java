/*
 * Shows an ad landing page in a full-screen WebView. onCreate reads the "url" extra, starts the
 * load through ClickTracker, sets JavaScript, zoom, layout and mixed-content options, and sends
 * page navigation to WebPageClient and downloads to ExternalDownloadListener. Every touch goes to
 * ClickTracker before normal dispatch. A click on the close button is recorded before the activity
 * finishes. The back key steps back through the WebView history and is never passed to super.
 */
package cj.mobile.ad.supply;

import tracking.ClickTracker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cj.mobile.R;
import cj.mobile.log.AdDebugLog;
import cj.mobile.web.WebPageClient;

public class WebActivity extends Activity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is seen by ClickTracker first, whether or not a child view then consumes it.
        ClickTracker.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Public and assigned in onCreate, so both stay null until then.
     */
    public WebView webView;
    public ImageView closeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_web_activity);
        webView = (WebView) findViewById(R.id.web);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before finish(), so it is not lost when the activity
                // closes.
                ClickTracker.onClick(v);
                finish();
            }
        });
        final String url = getIntent().getStringExtra("url");
        AdDebugLog.log("web-url", url);
        // The load starts through ClickTracker before the settings below are applied to the same
        // WebView.
        ClickTracker.loadUrl(webView, url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // This hides the on-screen zoom buttons that built-in zoom, turned on below, would show.
        // Pinch zoom still works.
        webSettings.setDisplayZoomControls(false);
        //开启DOM缓存
        webSettings.setDomStorageEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Works with the wide viewport set above: a page wider than the screen opens zoomed out to
        // fit its width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setDownloadListener(new ExternalDownloadListener());
        // WebPageClient gets this activity, so page navigation is handled with this activity as
        // its context.
        webView.setWebViewClient(new WebPageClient(WebActivity.this));
    }

    // hands downloads over to an external app
    public class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url
                , String userAgent
                , String contentDisposition
                , String mimetype
                , long contentLength) {
            // The download URL is opened with ACTION_VIEW; a link that no installed app can open
            // is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AdDebugLog.log("web-download", url);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history the WebView stays where it is, yet the key is still reported as not
            // handled and super is skipped.
            if (webView.canGoBack()) {
                webView.goBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
