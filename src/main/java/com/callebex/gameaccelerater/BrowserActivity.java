package com.callebex.gameaccelerater;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.callebex.ui.fragment.MineFragment;
import com.callebex.util.webview.TrustedWebHosts;
import com.callebex.webserver.CallebexApi;

/**
 * The in-app browser: shows the page of the "url" extra (policies, coupons, feedback, QR links,
 * game downloads). Only trusted pages load: the TrustedWebHosts domains, the QR login domains that
 * MineFragment checks, the app's own server and the bundled asset pages; anything else is refused.
 */
public class BrowserActivity extends Activity {
    WebView webView;

    /** True for a page this screen may show. */
    public static boolean isAllowed(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return !url.contains("..");
        }
        if (TrustedWebHosts.isTrusted(url) || MineFragment.isTrustedGoogleLoginUri(Uri.parse(url))) {
            return true;
        }
        // The backend's own pages (policies, coupons, feedback, invite) come from apiBaseUrl.
        String server = CallebexApi.apiBaseUrl;
        return server != null && !server.isEmpty() && url.startsWith(server + "/") && !url.contains("@");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_web_activity);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        webView = findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the page follow the same rule as the first page.
                if (!isAllowed(url)) {
                    Toast.makeText(BrowserActivity.this, "链接不可信，已阻止打开", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });

        String url = getIntent().getStringExtra("url");
        if (!isAllowed(url)) {
            Toast.makeText(this, "链接不可信，已阻止打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
