/*
 * Wraps the dialog_game_add layout in an object holding its LinearLayout root, an ImageView, an
 * EditText and two TextViews. inflate creates the views and passes the root to bind. bind fetches
 * the four children by ID, with each typed by its declared class, and throws on the first one it
 * cannot find.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/** Binding for dialog_game_add. */
public final class DialogGameAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * Typed as EditText. If the view with this ID is a plain TextView, the cast in bind throws
   * ClassCastException instead of leaving this null.
   */
  @NonNull
  public final EditText etInputGame;

  @NonNull
  public final TextView tvChooseApp;

  @NonNull
  public final TextView tvSubmit;

  private DialogGameAddBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull EditText etInputGame, @NonNull TextView tvChooseApp, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.etInputGame = etInputGame;
    this.tvChooseApp = tvChooseApp;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with a null parent, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. This keeps the returned view equal to the layout root for the
    // LinearLayout cast in bind.
    View root = inflater.inflate(R.layout.dialog_game_add, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameAddBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      ImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.ivClose);
      if (ivClose == null) {
        id = R.id.ivClose;
        break missingId;
      }
      // Found only among the root's children. The root itself is never matched, even if it has
      // this ID.
      EditText etInputGame = ViewBindings.findChildViewById(rootView, R.id.etInputGame);
      if (etInputGame == null) {
        id = R.id.etInputGame;
        break missingId;
      }
      TextView tvChooseApp = ViewBindings.findChildViewById(rootView, R.id.tvChooseApp);
      if (tvChooseApp == null) {
        id = R.id.tvChooseApp;
        break missingId;
      }
      // If tvChooseApp and tvSubmit are both missing, the exception names tvChooseApp, the third
      // check, and this lookup is never reached.
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, R.id.tvSubmit);
      if (tvSubmit == null) {
        id = R.id.tvSubmit;
        break missingId;
      }
      return new DialogGameAddBinding((LinearLayout) rootView, ivClose, etInputGame, tvChooseApp,
          tvSubmit);
    }
    // Only one of the four IDs reaches this point: the first that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
