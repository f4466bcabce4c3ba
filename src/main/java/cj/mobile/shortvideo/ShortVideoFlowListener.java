/*
 * Handles events for one ad requested for a fixed position in the short-video feed. When the ad
 * loads, its view is wrapped as a feed item and inserted at that position, the adapter is told of
 * the insertion, and the position is recorded as the fragment's last ad position. Video start,
 * resume and pause are passed to the fragment's shortVideoListener with the position and the value
 * true. Load and error both clear the fragment's ad-loading flag.
 */
package cj.mobile.shortvideo;

import android.view.View;

import cj.mobile.content.shortvideo.ShortVideoFragment;
import cj.mobile.listener.CJShortVideoListener;
import cj.mobile.listener.CJVideoFlowListener;

public class ShortVideoFlowListener implements CJVideoFlowListener {
    public final ShortVideoFragment fragment;
    public final int position;

    public ShortVideoFlowListener(final ShortVideoFragment fragment, final int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onShow(View view) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onLoad(View view) {
        // The loading flag is cleared first, on both load and error.
        ShortVideoFragment.setAdLoading(fragment,false);
        final ShortVideoItem item = new ShortVideoItem(view);
        // Inserting shifts the following items down by one; position must not exceed items.size(),
        // or add throws.
        fragment.items.add(position, item);
        fragment.adapter.notifyItemInserted(position);
        // ShortVideoScrollListener compares this value with the current page to decide when to
        // request the next ad.
        fragment.lastAdPosition = position;

    }

    @Override
    public void onVideoStart(View view) {
        CJShortVideoListener listener = fragment.shortVideoListener;
        if (listener != null) {
            listener.startVideo(position, true);
        }
    }

    @Override
    public void onVideoResume(View view) {
        CJShortVideoListener listener = fragment.shortVideoListener;
        if (listener != null) {
            listener.resumeVideo(position, true);
        }
    }

    @Override
    public void onVideoPaused(View view) {
        CJShortVideoListener listener = fragment.shortVideoListener;
        if (listener != null) {
            listener.pauseVideo(position, true);
        }
    }

    /**
     * Completion is sent through videoEventListener cast to VideoEventHandler; any other type
     * there throws ClassCastException.
     */
    @Override
    public void onVideoCompleted(View view) {
        ((ShortVideoFragment.VideoEventHandler) fragment.videoEventListener).notifyVideoCompleted(position, true);
    }

    @Override
    public void onError(String code, String error) {
        ShortVideoFragment.setAdLoading(fragment,false);
    }
}
