/*
 * Displays step screenshots full screen in a swipeable pager, starting at the page the caller
 * chose, and keeps the title above it matched to the current page. onCreate reads the image id
 * array, caption array and start index from the intent, then attaches an ImagePagerAdapter. The
 * adapter creates one image view per page, decodes its resource on a background thread and posts
 * the bitmap back to the view. Pages the pager removes have their bitmap recycled, and onDestroy
 * stops the thread.
 */
package com.callebex.notice;

import tracking.ClickTracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callebex.gameaccelerater.R;

public class ZoomImageActivity extends Activity {

    /**
     * Parallel to titles: page i shows imageIds[i] with caption titles[i].
     */
    private int[] imageIds;
    private String[] titles;
    private int currentIndex;
    private TextView titleText;
    private ImagePagerAdapter pagerAdapter;

    /**
     * Builds pages when the pager asks for them. All decodes for this adapter run one at a time on
     * the single HandlerThread started in the constructor.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Bound to that thread's looper, which onDestroy quits through this field.
         */
        private Handler backgroundHandler;

        public ImagePagerAdapter() {
            HandlerThread thread = new HandlerThread("backgroundThread");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final ZoomImageView view = new ZoomImageView(container.getContext());
            // Read on the main thread before posting, so the background task uses the id for this
            // position.
            final int imageId = imageIds[position];
            // Decode off the main thread, then hand the bitmap back to the view
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), imageId);
                    // view.post runs the update on the main thread, where the view may be changed.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            });
            // The page is added empty at once, and its image appears when the posted decode
            // delivers.
            container.addView(view,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page, then clears and recycles its bitmap to free memory at once. If
            // the decode has not delivered yet, the drawable is null and the call throws. The
            // empty catch ignores that case and any other failure.
            container.removeView((View)object);
            try {
                ImageView imageView = (ImageView) object;
                Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                imageView.setImageBitmap(null);
                bitmap.recycle();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        if (pagerAdapter != null) {
            // Quitting the looper ends the decode thread. pagerAdapter is null only if onCreate
            // never created it.
            pagerAdapter.backgroundHandler.getLooper().quit();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Hands each touch to ClickTracker before normal dispatch.
        ClickTracker.recordTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Overload that takes a View and delegates to the standard finish().
     */
    public void finish(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_zoom_image);
        titleText = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        if (intent != null) {
            imageIds = intent.getIntArrayExtra("drawables");
            titles = intent.getStringArrayExtra("titles");
            // Defaults to 0 when the extra is absent. It must be a valid index into both arrays,
            // because titles[currentIndex] is read directly.
            currentIndex = intent.getIntExtra("index", 0);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.zoomViewPager);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter. For index 3, the pager opens on the fourth page and the title
        // shows titles[3].
        viewPager.setCurrentItem(currentIndex);
        titleText.setText(titles[currentIndex]);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title matched to the selected page as the user swipes.
                titleText.setText(titles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
