// Stand-in for androidx.databinding:viewbinding (not served): the member the bindings call.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
