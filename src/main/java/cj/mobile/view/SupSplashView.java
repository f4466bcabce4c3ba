package cj.mobile.view;

import android.view.View;

/**
 * The own-supply splash: view is what showAd puts in the container.
 */
public class SupSplashView {
    public View view;
}
