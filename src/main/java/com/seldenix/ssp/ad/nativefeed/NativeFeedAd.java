/*
 * Native feed ad that keeps the state handed to it through the holder interface: the video and
 * interaction listeners, plus the renderer, container and view list that attach records. The
 * getters just return stored fields, with position and count starting at -1, and nothing here
 * draws or registers views.
 */
package com.seldenix.ssp.ad.nativefeed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdVideoListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdInteractionListener;
import com.seldenix.ssp.ad.core.BaseAd;

import nativefeedad.NativeFeedAdListenerHolder;

import java.util.List;

public class NativeFeedAd extends BaseAd implements NativeFeedAdListenerHolder {
    private SAExpressFeedAdVideoListener videoListener = null;
    private SANativeFeedAdInteractionListener interactionListener = null;
    private NativeFeedRenderer renderer;
    private ViewGroup container;
    private List<View> views;
    /**
     * -1 means no position assigned; nothing in this class changes it, so getPosition returns -1,
     * and count behaves the same way.
     */
    private int position = -1;
    private int count = -1;

    @Override // nativefeedad.NativeFeedAdListenerHolder
    public int getPosition() {
        return this.position;
    }

    @Override // nativefeedad.NativeFeedAdListenerHolder
    public int getCount() {
        return this.count;
    }

    @Override // nativefeedad.NativeFeedAdListenerHolder
    public void setVideoListener(SAExpressFeedAdVideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Only the listener is kept; the view argument is not recorded.
     */
    @Override // nativefeedad.NativeFeedAdListenerHolder
    public void setInteractionListener(View view, SANativeFeedAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Records only the renderer, container and views; the activity is not stored, and each call
     * overwrites the previous values.
     */
    @Override // nativefeedad.NativeFeedAdListenerHolder
    public void attach(Activity activity, ViewGroup viewGroup, List<View> list, NativeFeedRenderer renderer) {
        this.renderer = renderer;
        this.container = viewGroup;
        this.views = list;
    }

    /**
     * Returns null rather than a source type, unlike the bitmap ads, which report DEFAULT.
     */
    @Override
    public String getSourceType() {
        return null;
    }
}
