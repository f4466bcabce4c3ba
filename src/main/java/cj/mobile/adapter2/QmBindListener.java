package cj.mobile.adapter2;

import com.hailiang.advlib.core.IMultiAdObject;

/**
 * Events of a "qm" banner bound to its container, passed to the banner's listener.
 */
public class QmBindListener implements IMultiAdObject.ADEventListener {
    public final HailiangAdapter holder;

    public QmBindListener(HailiangAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onADExposed() {
        holder.bannerListener.onShow();
    }

    @Override
    public void onAdClick() {
        holder.bannerListener.onClick();
    }

    @Override
    public void onAdFailed(String message) {
    }
}
