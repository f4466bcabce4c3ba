/*
 * Forwards ks banner interaction events to a CJBannerListener and reports clicks and shows through
 * AdReporter. Content id, prices and the owner's channel are read from the owning KsAdController
 * each time an event fires, while context, pageId and the passed channel stay fixed from
 * construction. On dislike the owner's adContainer is emptied before onClose.
 */
package cj.mobile.adapter2;

import android.content.Context;

import cj.mobile.common.AdReporter;
import cj.mobile.listener.CJBannerListener;

import com.kwad.sdk.api.KsFeedAd;

/**
 * 快手 Banner 广告的交互监听：上报点击/展示，关闭时清空广告容器
 */
public class KsFeedInteractionListener implements KsFeedAd.AdInteractionListener {
    public final Context context;
    public final CJBannerListener bannerListener;
    public final KsAdController owner;
    public final String pageId;
    public final String adChannel;

    public KsFeedInteractionListener(KsAdController owner, Context context, String pageId, String adChannel, CJBannerListener bannerListener) {
        this.owner = owner;
        this.context = context;
        this.pageId = pageId;
        this.adChannel = adChannel;
        this.bannerListener = bannerListener;
    }

    /**
     * 广告点击事件监听，标记 广告被点击的回调
     */
    public void onAdClicked() {
        // Two channel values are reported, the owner's adChannel field first and the one given to
        // this listener second.
        AdReporter.reportClick(this.context, this.pageId, "ks", owner.contentId, owner.bidPrice, owner.basePrice, owner.adChannel, this.adChannel);
        this.bannerListener.onClick();
    }

    /**
     * 广告展示事件监听
     */
    public void onAdShow() {
        AdReporter.reportShow(this.context, this.pageId, "ks", owner.contentId, owner.bidPrice, owner.basePrice, owner.adChannel, this.adChannel);
        this.bannerListener.onShow();
    }

    /**
     * 用户点击关闭广告：清空广告容器并回调关闭
     */
    public void onDislikeClicked() {
        // A null container is skipped, but onClose is still called.
        if (owner.adContainer != null) {
            owner.adContainer.removeAllViews();
        }
        this.bannerListener.onClose();
    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onDownloadTipsDialogShow() {

    }
}
