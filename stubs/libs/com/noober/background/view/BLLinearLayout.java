// Stand-in for BackgroundLibrary's BLLinearLayout (com.noober.background, not served): a plain LinearLayout (no layout sets bl_ attributes).
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BLLinearLayout extends LinearLayout {
  public BLLinearLayout(Context context) {
    super(context);
  }

  public BLLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BLLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
