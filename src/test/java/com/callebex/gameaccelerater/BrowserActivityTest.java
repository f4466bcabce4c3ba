package com.callebex.gameaccelerater;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callebex.webserver.CallebexApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which pages the in-app browser opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserActivityTest {

    @Test
    public void trustedDomainsTheServerAndBundledPagesOpen() {
        CallebexApi.apiBaseUrl = "http://127.0.0.1:18080";
        assertTrue(BrowserActivity.isAllowed("https://site-one.example/pay"));
        assertTrue(BrowserActivity.isAllowed("https://m.SITE-TWO.example/a?b=1"));
        assertTrue(BrowserActivity.isAllowed("http://127.0.0.1:18080/privacy"));
        assertTrue(BrowserActivity.isAllowed("file:///android_asset/help.html"));
    }

    @Test
    public void otherPagesAreRefused() {
        CallebexApi.apiBaseUrl = "http://127.0.0.1:18080";
        assertFalse(BrowserActivity.isAllowed(null));
        assertFalse(BrowserActivity.isAllowed("https://evil.example/"));
        assertFalse(BrowserActivity.isAllowed("https://site-one.example.evil.example/"));
        assertFalse(BrowserActivity.isAllowed("https://xsite-one.example/"));
        assertFalse(BrowserActivity.isAllowed("https://site-one.example@evil.example/"));
        assertFalse(BrowserActivity.isAllowed("javascript:alert(1)"));
        assertFalse(BrowserActivity.isAllowed("http://127.0.0.1:18080.evil.example/"));
        assertFalse(BrowserActivity.isAllowed("http://127.0.0.1:18080@evil.example/"));
        assertFalse(BrowserActivity.isAllowed("file:///android_asset/../../data/x"));
        assertFalse(BrowserActivity.isAllowed("file:///data/data/com.callebex.gameaccelerater/shared_prefs/a.xml"));
    }
}
