// Stand-in for the click-tracking instrumentation (ClickTracker, not served): records nothing; loadUrl still loads.
package tracking;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import java.util.Map;

public final class ClickTracker {
  private ClickTracker() {}

  public static void trackClick(View view) {}

  public static void trackViewClick(View view) {}

  public static void onViewClicked(View view) {}

  public static void onViewClick(View view) {}

  public static void onClick(View view) {}

  public static void trackItemClick(AdapterView<?> parent, View view, int position, long id) {}

  public static void trackDialogClick(DialogInterface dialog, int which) {}

  public static void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

  public static void trackTouchEvent(MotionEvent event) {}

  public static void trackTouch(MotionEvent event) {}

  public static void track(MotionEvent event) {}

  public static void recordTouch(MotionEvent event) {}

  public static void onTouch(MotionEvent event) {}

  public static void trackProgressChanged(WebChromeClient client, WebView view, int newProgress) {}

  /** The callers load pages through this: the page is loaded, nothing is recorded. */
  public static void loadUrl(WebView view, String url) {
    view.loadUrl(url);
  }

  public static void loadUrlWithHeaders(WebView view, String url, Map<String, String> headers) {
    view.loadUrl(url, headers);
  }

  public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {}

  public static void onFragmentPause(Fragment fragment) {}

  public static void onFragmentResume(Fragment fragment) {}

  public static void setFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {}

  public static void onHiddenChanged(Fragment fragment, boolean hidden) {}

  public static void onResume(Fragment fragment) {}

  public static void onPause(Fragment fragment) {}

  public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {}
}
