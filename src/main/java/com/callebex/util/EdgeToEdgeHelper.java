package com.callebex.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 处理 Android 15+ 上 Edge-to-Edge 导致内容被状态栏/导航栏遮挡的问题。
 * <p>
 * 1. {@link #applyEdgeToEdge(Activity)} — 为 Activity 的 content view 添加 inset padding
 * 2. {@link #disableFitsSystemWindows(Activity)} — 让 DecorView 不再适配系统窗口
 * 3. {@link #hasFullscreenFlags(Activity)} — 检测全屏/浮动/透明 Activity，跳过处理
 * </p>
 * 系统版本低于 Android 15 时不做任何处理。
 */
public final class EdgeToEdgeHelper {

    private EdgeToEdgeHelper() {}

    /** 追踪已设置监听器的 content view，避免重复注册 */
    private static final Map<View, Boolean> appliedViews =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * 仅处理 com.callebex. 与 com.ll.core. 包下的 Activity。
     */
    private static boolean isAppActivity(Activity activity) {
        String name = activity.getClass().getName();
        return name.startsWith("com.callebex.") || name.startsWith("com.ll.core.");
    }

    /**
     * 为 Activity 的 content view 设置 edge-to-edge inset padding。
     * 在 Android 15+ 上给主容器加 padding，避免顶部/底部被系统栏遮挡。
     * 每个 content view 只注册一次监听器。
     */
    public static void applyEdgeToEdge(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        if (!isAppActivity(activity)) return;
        if (hasFullscreenFlags(activity)) return;

        View content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        // 避免重复注册
        if (appliedViews.put(content, Boolean.TRUE) != null) return;

        final int basePL = content.getPaddingLeft();
        final int basePT = content.getPaddingTop();
        final int basePR = content.getPaddingRight();
        final int basePB = content.getPaddingBottom();

        disableFitsSystemWindows(activity);

        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            // 运行时检测 DecorView 是否设置了 LAYOUT_FULLSCREEN
            boolean isFullscreen = (activity.getWindow().getDecorView().getSystemUiVisibility()
                    & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;

            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());

            // 顶部 inset：默认取 systemBars + displayCutout 的顶部
            int statusBarTop = bars.top;
            if (isFullscreen) {
                // 全屏模式下改用 navigationBars + captionBar 的顶部 inset
                Insets fallback = insets.getInsets(WindowInsetsCompat.Type.navigationBars()
                        | WindowInsetsCompat.Type.captionBar());
                statusBarTop = fallback.top;
            }

            // 底部取系统栏与键盘两者中的较大值
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            int bottomInset = Math.max(bars.bottom, ime.bottom);

            // 给容器施加 padding（左/上/右/底），顶部加上状态栏高度
            v.setPadding(basePL + bars.left, basePT + statusBarTop,
                    basePR + bars.right, basePB + bottomInset);

            return WindowInsetsCompat.CONSUMED;
        });

        ViewCompat.requestApplyInsets(content);
    }

    /**
     * 让 DecorView 不参与 fitsSystemWindows 的内部 padding。
     * 仅在 Android 15+ 设备上、且仅对非全屏 Activity 操作。
     */
    public static void disableFitsSystemWindows(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        if (!isAppActivity(activity)) return;
        if (hasFullscreenFlags(activity)) return;
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }

    /**
     * 检测 Activity 是否处于全屏，或主题为浮动/透明窗口。
     * 依次检查窗口的 FLAG_FULLSCREEN、DecorView 的 SystemUiVisibility 与主题属性。
     */
    private static boolean hasFullscreenFlags(Activity activity) {
        Window window = activity.getWindow();
        // 方法 1：检查窗口 LayoutParams 的 FLAG_FULLSCREEN
        if ((window.getAttributes().flags & 0x00000400) != 0) return true;
        // 方法 2：检查 DecorView 的 SystemUiVisibility 是否含 LAYOUT_FULLSCREEN
        if ((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) return true;
        // 方法 3：检查当前主题是否设了 windowFullscreen / windowIsTranslucent / windowIsFloating
        TypedArray a = activity.obtainStyledAttributes(
                new int[]{
                        android.R.attr.windowIsFloating,
                        android.R.attr.windowIsTranslucent,
                        android.R.attr.windowFullscreen
                });
        try {
            if (a.getBoolean(0, false) || a.getBoolean(1, false) || a.getBoolean(2, false)) {
                return true;
            }
        } finally {
            a.recycle();
        }
        return false;
    }
}
