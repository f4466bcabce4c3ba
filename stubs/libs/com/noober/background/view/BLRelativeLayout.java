// Stand-in for BackgroundLibrary's BLRelativeLayout (com.noober.background, not served): a plain RelativeLayout (no layout sets bl_ attributes).
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BLRelativeLayout extends RelativeLayout {
  public BLRelativeLayout(Context context) {
    super(context);
  }

  public BLRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BLRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
