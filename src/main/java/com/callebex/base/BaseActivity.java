/*
 * Base activity that runs a fixed setup order in onCreate: window styling, an optional layout,
 * view binding, then the subclass hooks for data, views and listeners, in that order. Subclasses
 * must supply getLayoutId and override only the hooks they need. The binding is released in
 * onDestroy.
 */
package com.callebex.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.callebex.gameaccelerater.R;
import com.noober.background.BackgroundLibrary;

public abstract class BaseActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();
    protected BaseActivity mActivity;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that inflating the layout below goes through the library.
        BackgroundLibrary.inject(this);
        BarUtils.setNavBarLightMode(this, false);
        BarUtils.setNavBarColor(this, ColorUtils.getColor(R.color.app_bg));
        // Screens whose smallest width is under 600dp are held in portrait; wider screens keep the
        // default orientation.
        if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        int layoutId = getLayoutId();
        if (0 != layoutId) {
            setContentView(layoutId);
        }
        // Binding comes after setContentView so the views to bind already exist.
        unbinder = ButterKnife.bind(this);
        mActivity = this;
        initData(savedInstanceState);
        initView(savedInstanceState);
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    /**
     * 获取布局id，返回0时不调用setContentView
     */
    protected abstract int getLayoutId();

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

}
