// Stand-in for the Kuaishou ad SDK (not served): called members only, every load reports no fill.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

/** A content page with no items: its fragment is empty and no listener is ever called. */
public class KsContentPage {
    public static class ContentItem {
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    private final Fragment fragment = new Fragment();

    public void setPageListener(PageListener listener) {
    }

    public void setVideoListener(VideoListener listener) {
    }

    public void setAddSubEnable(boolean enable) {
    }

    public Fragment getFragment() {
        return fragment;
    }
}
