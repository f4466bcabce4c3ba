/*
 * Butter Knife binding that looks up GuideActivity's vp, llGuide and tv in a root view, assigns
 * them to its fields, and routes debounced tv clicks to onGuideEndClick. unbind reverses this by
 * nulling the fields and removing the click listener.
 */
package com.callebex.gameaccelerater;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View tvView;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // Binds against the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails with the given description when the id is missing or has the
    // wrong type.
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.llGuide = Utils.findRequiredViewAsType(source, R.id.ll_guide, "field 'llGuide'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv, "field 'tv' and method 'onGuideEndClick'");
    target.tv = Utils.castView(view, R.id.tv, "field 'tv'", TextView.class);
    // Kept so unbind can remove the click listener later.
    tvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGuideEndClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.llGuide = null;
    target.tv = null;

    tvView.setOnClickListener(null);
    tvView = null;
  }
}
