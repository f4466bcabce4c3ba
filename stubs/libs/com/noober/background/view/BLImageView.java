// Stand-in for BackgroundLibrary's BLImageView (com.noober.background, not served): a plain ImageView (no layout sets bl_ attributes).
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BLImageView extends ImageView {
  public BLImageView(Context context) {
    super(context);
  }

  public BLImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
