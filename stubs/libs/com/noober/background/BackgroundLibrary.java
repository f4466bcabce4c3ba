// Stand-in for BackgroundLibrary (com.noober.background, not served): the entry point the screens call.
package com.noober.background;

import android.content.Context;
import android.view.LayoutInflater;

public final class BackgroundLibrary {
  private BackgroundLibrary() {}

  /**
   * The library hooks the inflater to turn bl_ attributes into backgrounds; no layout here uses
   * one, so the context's inflater is returned as it is.
   */
  public static LayoutInflater inject(Context context) {
    return LayoutInflater.from(context);
  }
}
