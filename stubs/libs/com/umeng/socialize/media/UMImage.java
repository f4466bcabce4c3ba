// Stand-in for Umeng share (not served): an image to share, given by URL; nothing is shared here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
  public UMImage(Context context, String url) {}
}
