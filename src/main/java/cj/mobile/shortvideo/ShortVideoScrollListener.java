/*
 * Runs each time the vertical short-video pager settles on a page. It reads the adapter position
 * of the first visible child as the current page, requests an ad three pages ahead once the last
 * ad position has been reached, and loads the next data page when fewer than five items remain
 * after the current one. It then starts playback for non-ad items and preloads the URLs of the
 * next one or two video items.
 */
package cj.mobile.shortvideo;

import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import cj.mobile.R;
import cj.mobile.content.shortvideo.ShortVideoFragment;

public class ShortVideoScrollListener implements PageScrollCallback {
    public final ShortVideoFragment fragment;

    public ShortVideoScrollListener(final ShortVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(boolean isPlaying, View itemView) {
        // With no child laid out yet there is no position to read, so nothing happens.
        if (fragment.recyclerView.getChildAt(0) == null) {
            return;
        }

        fragment.currentPosition = ((RecyclerView.LayoutParams) fragment.recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
        // For example, with lastAdPosition 5 and current page 5, an ad is requested for position
        // 8.
        if (fragment.lastAdPosition <= fragment.currentPosition) {
            ShortVideoFragment.loadAd(fragment,fragment.currentPosition + 3);
        }

        // With 20 items, reaching index 15 increments the page and loads more data.
        if (fragment.currentPosition >= fragment.items.size() - 5) {
            fragment.page++;
            fragment.loadData();
        } else if (fragment.lastAdPosition <= fragment.currentPosition) {
            ShortVideoFragment.loadAd(fragment,fragment.currentPosition + 3);
        }
        VideoView videoView;
        // Ad items carry an adView and are played by their own ad listener, so only plain video
        // items start a VideoView here.
        if (fragment.items.get(fragment.currentPosition).adView == null) {
            videoView = itemView.findViewById(R.id.vv_video);
            videoView.start();
        }

        // Preload the following two video items
        if (fragment.items.size() > fragment.currentPosition + 2  &&  fragment.items.get(fragment.currentPosition + 1).adView == null    ) {
            fragment.preloader.preload(fragment.items.get(fragment.currentPosition + 1).videoUrl);
        }
        if (fragment.items.size() > fragment.currentPosition + 3  &&  fragment.items.get(fragment.currentPosition + 2).adView == null    ) {
            fragment.preloader.preload(fragment.items.get(fragment.currentPosition + 2).videoUrl);
        }
    }
}
