/*
 * Shows a swipeable walkthrough of full-screen images with a row of indicator dots and records in
 * preferences that the first open has happened. The pageImages array drives everything:
 * addPageDots creates one dot per entry, the adapter one page per entry, and the page-change
 * listener highlights the current dot and switches from dots to the finishing text on the last
 * page. Tapping that text returns RESULT_OK only once the last page has been selected.
 */
package com.callebex.gameaccelerater;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.callebex.base.BaseActivity;

public class GuideActivity extends BaseActivity {

    /**
     * Assigned by GuideActivity_ViewBinding; the tv click is also wired there.
     */
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.ll_guide)
    LinearLayout llGuide;
    @BindView(R.id.tv)
    TextView tv;

    /**
     * Drawable resource ids, one per page; the length sets the page count, the dot count and the
     * last-page index.
     */
    private int[] pageImages;

    /**
     * Updated on every page selection, and the only gate for onGuideEndClick.
     */
    private boolean lastPageReached;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // 更改配置文件中，是否首次打开引导页面为false
        CallebexApplication.prefsEditor.putBoolean("is_firstOpen", false);
        CallebexApplication.prefsEditor.apply();
    }

    @Override
    protected void initListener() {
        super.initListener();

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // With 3 images, position 2 makes this true, so the text shows and the dots hide;
                // going back to position 1 reverses it.
                lastPageReached = position == pageImages.length - 1;
                if (lastPageReached) {
                    tv.setVisibility(View.VISIBLE);
                    llGuide.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.GONE);
                    llGuide.setVisibility(View.VISIBLE);
                }

                selectPageDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addPageDots();
        vp.setAdapter(new GuidePagerAdapter());
    }

    @OnClick(R.id.tv)
    public void onGuideEndClick() {
        // Taps made before the last page has been selected are ignored.
        if (lastPageReached) {
            setResult(RESULT_OK);
            finish();
        }

    }

    private void addPageDots() {

        for (int i = 0; i < pageImages.length; i++) {
            ImageView view = new ImageView(llGuide.getContext());

            // The first dot starts highlighted because the ViewPager opens on page 0.
            if (i == 0) {
                view.setImageResource(R.mipmap.ic_guide_dot_pressed);
            }else {
                view.setImageResource(R.mipmap.ic_guide_dot_default);
            }
            llGuide.addView(view);

            // Read after addView because LinearLayout supplies its own LayoutParams when the view
            // is added, which makes this cast valid.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // The margin is in raw pixels, not dp.
            layoutParams.rightMargin = 15;
            view.setLayoutParams(layoutParams);

        }
    }

    /**
     * Redraws every dot, so only the dot at index stays highlighted.
     */
    private void selectPageDot(int index) {

        for (int i = 0; i < llGuide.getChildCount(); i++) {
            ImageView view = (ImageView) llGuide.getChildAt(i);

            if (i == index) {
                view.setImageResource(R.mipmap.ic_guide_dot_pressed);
            } else {
                view.setImageResource(R.mipmap.ic_guide_dot_default);
            }

        }

    }

    /**
     * A new ImageView is built for each page and removed when destroyed. isViewFromObject compares
     * by identity because instantiateItem returns the view itself as the key.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setBackgroundResource(pageImages[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }
}
