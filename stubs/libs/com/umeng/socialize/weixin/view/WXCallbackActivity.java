// Stand-in for Umeng share's WeChat callback screen (not served): a plain activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** The screen the app's WXEntryActivity extends; no WeChat reply reaches it here. */
public class WXCallbackActivity extends Activity {
}
