/*
 * Exposes one native ad to a host app that lays the ad out itself. The getters read fields of the
 * Material taken from the ad data at construction, plus the price and two bundled logo images.
 * createPlayerView and registerClickViews hand the host's views to the shared NativeAdController,
 * which does the video and click work. destroy tears that controller down, stops video and nulls
 * the ad data, after which the data getters and both view methods fail with NullPointerException.
 */
package com.seldenix.ssp.ad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.nativefeed.NativeAdController;
import com.seldenix.ssp.ad.utils.GestureListener;
import com.seldenix.ssp.ad.utils.Logger;
import com.seldenix.ssp.ad.video.VideoController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自渲染
 */
public class NativeFeedAd {
    private static final String TAG = "SAAllianceNativeFeedAdData: ";
    SAAllianceAdData adData;
    Material material;
    NativeAdController adController;

    /**
     * The Material reference is fetched from adData once here, so the getters below keep reading
     * that object rather than asking adData again.
     */
    public NativeFeedAd(SAAllianceAdData adData, NativeAdController baseAdController) {
        this.adData = adData;
        this.adController = baseAdController;
        this.material = adData.getMaterial();
    }


    public String getApkName() {
        return material.getApkname();
    }

    public String getAppIntro() {
        return material.getAppIntro();
    }

    public String getAppPublisher() {
        return material.getAppPublisher();
    }

    public String getDesc() {
        return material.getDesc();
    }

    public String getPrice() {
        return adData.getPrice();
    }

    public String getIconUrl() {
        return material.getIconurl();
    }

    public List<String> getImgUrls() {
        return material.getImgurl();
    }

    public int getLdpType() {
        return material.getLdptype();
    }

    /**
     * Decodes the bundled drawable on every call, so each call allocates a new Bitmap.
     */
    public Bitmap getLogoBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.nmadssp_logo_ad);
    }

    public Bitmap getGrayLogoBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.nmadssp_logo_gray);
    }

    public String getHeight() {
        return material.getH();
    }

    public String getWidth() {
        return material.getW();
    }


    public Material getMaterial() {
        return material;
    }


    /**
     * Asks the controller to prepare video first and only then reads its videoController; if that
     * is still null the method logs and returns null, so callers must handle a null view.
     * Otherwise each call builds a new NMPlayerView, replacing playerView, and attaches the
     * controller's video view only if one exists.
     */
    public NMPlayerView createPlayerView(Context context) {

        adController.prepareVideo();
        // Kept in this object's own field so destroy can still stop playback through stopVideo
        // after adController has been nulled.
        videoController = adController.videoController;
        if (videoController == null) {
            Logger.d("ADallianceLog", TAG + "videoController is null");
            return null;
        }
        playerView = new NMPlayerView(context, adController, adData, videoController);
        if (playerView.videoViewListener != null) {
            playerView.videoViewListener.onVideoLoading();
        }
        // Playback starts muted; soundEnabled is not consulted here.
        videoController.setVolume(0f);
        View view = adController.videoView;
        if (view != null) {
            playerView.setVideoView(view);
        }

        if (playerView.videoViewListener != null) {
            playerView.videoViewListener.onVideoLoading();
        }
        return playerView;
    }

    public String getPermissionUrl() {
        return material.getPermissionUrl();
    }

    public String getPrivacyUrl() {
        return material.getPrivacyUrl();
    }

    public String getTitle() {
        return material.getTitle();
    }

    public String getVersionName() {
        return material.getVersionName();
    }

    public String getVideoUrl() {
        return material.getVideourl();
    }


    boolean released = false;
    public boolean playing = false;
    public boolean videoEnded = false;
    public boolean soundEnabled = true;
    public NMPlayerView playerView;
    private VideoController videoController;

    /**
     * The controller is destroyed before stopVideo runs, which still works because videoController
     * is a separate field that is not cleared here. A second call skips the now-null controller
     * but calls stop on the same VideoController again.
     */
    public void destroy() {
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView = null;
        }


        if (adController != null) {
            adController.destroy();
        }

        stopVideo();
        adData = null;
        adController = null;
        material = null;

    }


    public boolean fullScreen = false;

    private void stopVideo() {
        if (videoController != null) {
            videoController.stop();
        }
    }


    ImageView imageView;

    /**
     * adController must still be set, so this cannot follow destroy, and nativeAdView must be
     * non-null. The activity is held only through a WeakReference, so the controller does not keep
     * it alive, and a null activity leaves any earlier reference in place. The material passed to
     * click listeners comes from the controller's adData, not this object's field.
     */
    public void registerClickViews(final Activity activity, View nativeAdView, ArrayList<View> clickViews, final NMNativeADEventListener adEventListener) {
        NativeAdController nativeApi = adController;

        if (activity != null) {
            nativeApi.activityRef = new WeakReference<>(activity);
        }

        if (nativeApi.needsReset) {
            nativeApi.reset();
        }
        final Material nativeInfo = nativeApi.adData.getMaterial();

        nativeApi.nativeAdView = nativeAdView;
        nativeApi.adEventListener = adEventListener;

        // hasClickViews is only ever set to true here; a null or empty list leaves the earlier
        // value.
        if (clickViews != null && !clickViews.isEmpty()) {
            nativeApi.hasClickViews = true;
        }

        // The attach listener only reports future attach events, so a view already on screen is
        // reported to the controller at once; registering twice adds a second AttachStateListener.
        if (nativeAdView.isAttachedToWindow()) {
            nativeApi.onAdViewAttached(nativeAdView);
        }
        nativeAdView.addOnAttachStateChangeListener(new NativeAdController.AttachStateListener(nativeApi));
        if (clickViews != null) {
            // Each non-null view gets its own GestureDetector and listeners, replacing any touch
            // or click listener it already had; null entries are skipped.
            for (View view : clickViews) {
                if (view != null) {
                    GestureDetector gestureDetector = new GestureDetector(new GestureListener(nativeApi));
                    view.setOnTouchListener(new NativeAdController.TouchListener(nativeApi, gestureDetector));
                    view.setOnClickListener(new NativeAdController.ClickListener(nativeApi, nativeInfo, adEventListener));
                    Logger.d("ADallianceLogReport", "自渲染已注册点击view： " + view);
                }
            }
        }
    }


}
