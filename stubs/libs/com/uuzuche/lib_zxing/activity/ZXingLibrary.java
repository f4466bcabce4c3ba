// Stand-in for lib_zxing's setup (com.uuzuche.lib_zxing, not served): the scan screen here needs no display sizes.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public final class ZXingLibrary {
  private ZXingLibrary() {}

  /** The library records the screen size for its camera preview; the stand-in screen has none. */
  public static void initDisplayOpinion(Context context) {}
}
