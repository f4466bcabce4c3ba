/*
 * Forwards splash display events from the hailiang advlib multi-ad object to
 * parent.splashListener. Show and click first send reports built from the parent's fields, using
 * the container view's Context. Skip and time-over both map to onClose, so the listener cannot
 * tell them apart.
 */
package cj.mobile.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import cj.mobile.common.AdReporter;

import com.hailiang.advlib.core.IMultiAdObject;

/**
 * 开屏广告展示事件
 */
public class SplashEventAdapter implements IMultiAdObject.SplashEventListener {
    public final HailiangAdapter parent;
    public final ViewGroup container;

    public SplashEventAdapter(HailiangAdapter parent, ViewGroup container) {
        this.parent = parent;
        this.container = container;
    }

    @Override
    public void onObShow() {
        // The report Context is taken from the container view, so container must be non-null when
        // the ad is shown.
        Context context = container.getContext();
        AdReporter.reportShow(context, parent.slotId, "qm", parent.appId, parent.bestPrice, parent.discount, parent.sceneId, parent.posId);
        // splashListener may be null; the show report is still sent.
        if (parent.splashListener != null) {
            parent.splashListener.onShow();
        }
    }

    @Override
    public void onObSkip() {
        if (parent.splashListener != null) {
            parent.splashListener.onClose();
        }
    }

    @Override
    public void onObTimeOver() {
        if (parent.splashListener != null) {
            parent.splashListener.onClose();
        }
    }

    @Override
    public void onObClicked() {
        Context context = container.getContext();
        AdReporter.reportClick(context, parent.slotId, "qm", parent.appId, parent.bestPrice, parent.discount, parent.sceneId, parent.posId);
        if (parent.splashListener != null) {
            parent.splashListener.onClick();
        }
    }
}
