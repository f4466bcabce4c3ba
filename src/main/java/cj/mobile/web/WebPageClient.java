package cj.mobile.web;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * Keeps the ad pages' links inside the WebActivity's WebView.
 */
public class WebPageClient extends WebViewClient {
    public final Activity activity;

    public WebPageClient(Activity activity) {
        this.activity = activity;
    }
}
