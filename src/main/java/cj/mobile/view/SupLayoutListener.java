package cj.mobile.view;

import android.view.ViewTreeObserver;

/**
 * Waits for the first layout of the supply splash view, then stops listening.
 */
public class SupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SupSplashView splashView;

    public SupLayoutListener(SupSplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onGlobalLayout() {
        if (splashView.view != null) {
            splashView.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
