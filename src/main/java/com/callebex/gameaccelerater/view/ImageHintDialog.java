/*
 * Shows a centered dialog that pages through images described by a JSON array, where each element
 * gives an "img" to load and a "url" to open on tap. The constructor builds the pager adapter from
 * the array, then a row of dot indicators, and onPageSelected keeps the dot for the visible page
 * white and the others gray. A tap opens VipActivity for buy links, or BrowserActivity with the
 * user id appended to the url. Back presses and outside touches are ignored, so the close icon is
 * the only way out.
 */
package com.callebex.gameaccelerater.view;

import tracking.ClickTracker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.callebex.gameaccelerater.BrowserActivity;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.ui.VipActivity;
import com.callebex.gameaccelerater.R;

import java.util.ArrayList;
import java.util.List;

public class ImageHintDialog extends Dialog implements ViewPager.OnPageChangeListener {
    /**
     * 页卡内容
     */
    private List<View> pageViews;
    /**
     * 小圆点容器
     */
    private ViewGroup pointContainer;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * 显示的小圆点集合
     */
    private ImageView[] pointViews;
    /**
     * 当前小圆点
     */
    private ImageView currentPointView;

    /**
     * Both the page list and the dot array are sized from this array, one entry per element.
     */
    private JSONArray imageArray;

    private ImageHintCallback callback;

    public interface ImageHintCallback{
        void onHintSelected(ImageHintDialog dialog);
    }

    public ImageHintDialog(@NonNull Context context,JSONArray imageArray) {
        this(context, R.style.ImageHintDialogStyle, imageArray);
    }

    public ImageHintDialog(@NonNull Context context, int themeResId,JSONArray imageArray) {
        super(context, themeResId);
        this.imageArray = imageArray;
        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.dialog_image_hint);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        viewPager = findViewById(R.id.vp);
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Registering this dialog is what makes onPageSelected repaint the dots on every page
        // change.
        viewPager.setOnPageChangeListener(this);

        // The window's attributes are read, changed and written back, because changing the copy
        // alone does not move the window.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);

        // 初始化显示小圆点
        initPointViews();
        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                dismiss();
            }
        });
    }

    /**
     * Builds one ImageView per array element. An element whose lookup throws JSONException is
     * logged and skipped, so the pager can hold fewer pages than the array has elements.
     */
    private PagerAdapter createPagerAdapter() {
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < imageArray.size(); i++) {
            try {
                JSONObject object = imageArray.getJSONObject(i);
                String url = object.getString("url");
                String imageUrl = object.getString("img");
                ImageView imageView = new ImageView(getContext());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        // With an empty or missing url, a tap is only tracked and opens nothing.
                        if(!TextUtils.isEmpty(url)){
                            Intent intent = new Intent();
                            if (url.contains("callebex://buy")) {
                                // The pay page is the VIP screen.
                                intent.setClass(getContext(), VipActivity.class);
                            } else {
                                intent.setClass(getContext(), BrowserActivity.class);
                                // The uid joins an existing query with "&" or starts one with "?".
                                // For example, with uid 7, "page?b=1" becomes "page?b=1&uid=7" and
                                // "page" becomes "page?uid=7".
                                if (url.contains("?")) {
                                    intent.putExtra("url", url + "&uid=" + CallebexApplication.uid);
                                } else {
                                    intent.putExtra("url", url + "?uid=" + CallebexApplication.uid);
                                }
                            }
                            getContext().startActivity(intent);
                        }
                    }
                });
                ((RequestBuilder) Glide.with(getContext())
                        .load(imageUrl)
                        .centerCrop())
                        .into(imageView);
                images.add(imageView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new NoticePagerAdapter(images);
    }

    /**
     * Adds one dot per array element. Dot 0 starts white because the pager opens on page 0. The
     * margins are in pixels.
     */
    private void initPointViews() {
        pointContainer = findViewById(R.id.guide_ll_point);
        pointViews = new ImageView[imageArray.size()];
        for (int i = 0, size = imageArray.size(); i < size; i++) {
            currentPointView = new ImageView(getContext());
            if (i == 0) {//刚启动的时候，第一个页面是选中的物体
                currentPointView.setImageResource(R.mipmap.ic_white_point);
            } else {
                currentPointView.setImageResource(R.mipmap.ic_gray_point);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 10, 5, 10);
            currentPointView.setLayoutParams(params);
            pointViews[i] = currentPointView;
            pointContainer.addView(pointViews[i]);
        }
    }

    public void setCallback(ImageHintCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageSelected(int position) {
        // Turns the dot at position white and every other dot gray. For example, with three dots
        // and position 1, dots 0 and 2 turn gray.
        int size = imageArray.size();
        for (int i = 0; i < size; i++) {
            pointViews[position].setImageResource(R.mipmap.ic_white_point);
            if (position != i) {
                pointViews[i].setImageResource(R.mipmap.ic_gray_point);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt ImageViews themselves as page keys, so isViewFromObject only compares
     * references.
     */
    public class NoticePagerAdapter extends PagerAdapter {

        private List<ImageView> images;

        public NoticePagerAdapter(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so the view can be added again
            // when its page returns.
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position), 0);
            return images.get(position);
        }

    }
}
