package cj.mobile.adapter2;

import android.os.Bundle;
import android.view.ViewGroup;

import com.hailiang.advlib.core.IMultiAdObject;

/**
 * State events of a shown "qm" banner in its container; none is acted on.
 */
public class QmAdStateListener implements IMultiAdObject.ADStateListener {
    public final HailiangAdapter holder;
    public final ViewGroup container;

    public QmAdStateListener(HailiangAdapter holder, ViewGroup container) {
        this.holder = holder;
        this.container = container;
    }

    @Override
    public void onAdEvent(int event, Bundle bundle) {
    }
}
