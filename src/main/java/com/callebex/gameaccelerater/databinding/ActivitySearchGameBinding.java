/*
 * Binds the activity_search_game layout, whose root is a RelativeLayout. Either inflate overload
 * inflates the layout without attaching it, adds it to a parent only when asked, and passes the
 * root to bind. bind finds each child by id in field order and aborts at the first one not found
 * with a NullPointerException naming it, so a returned binding has no null fields. Each found view
 * must match its field's declared type, and the root must be a RelativeLayout, or a
 * ClassCastException is thrown instead.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;
import com.noober.background.view.BLTextView;

public final class ActivitySearchGameBinding implements ViewBinding {
  /**
   * Held as RelativeLayout because bind casts the root to this type, so the layout's top element
   * must be a RelativeLayout or a subclass of it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * BLTextView comes from the com.noober.background library; the view with id btOk must be one for
   * bind to succeed.
   */
  @NonNull
  public final BLTextView btOk;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout llHistoryAndHotSearch;

  @NonNull
  public final LinearLayout llSearchFeedback;

  /**
   * Declared as LinearLayout; the view with id rlHeader must be a LinearLayout, since bind assigns
   * the lookup result to that type.
   */
  @NonNull
  public final LinearLayout rlHeader;

  @NonNull
  public final RelativeLayout rlHistory;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final RecyclerView rvHot;

  @NonNull
  public final RecyclerView rvSearchGames;

  @NonNull
  public final TextView tvAddGame;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvNotFindGame;

  @NonNull
  public final TextView tvRefreshGameList;

  @NonNull
  public final TextView tvSearchNotice;

  private ActivitySearchGameBinding(@NonNull RelativeLayout rootView, @NonNull BLTextView btOk,
      @NonNull EditText etSearch, @NonNull ImageView ivDelete,
      @NonNull LinearLayout llHistoryAndHotSearch, @NonNull LinearLayout llSearchFeedback,
      @NonNull LinearLayout rlHeader, @NonNull RelativeLayout rlHistory,
      @NonNull RecyclerView rvHistory, @NonNull RecyclerView rvHot,
      @NonNull RecyclerView rvSearchGames, @NonNull TextView tvAddGame, @NonNull TextView tvCancel,
      @NonNull TextView tvNotFindGame, @NonNull TextView tvRefreshGameList,
      @NonNull TextView tvSearchNotice) {
    this.rootView = rootView;
    this.btOk = btOk;
    this.etSearch = etSearch;
    this.ivDelete = ivDelete;
    this.llHistoryAndHotSearch = llHistoryAndHotSearch;
    this.llSearchFeedback = llSearchFeedback;
    this.rlHeader = rlHeader;
    this.rlHistory = rlHistory;
    this.rvHistory = rvHistory;
    this.rvHot = rvHot;
    this.rvSearchGames = rvSearchGames;
    this.tvAddGame = tvAddGame;
    this.tvCancel = tvCancel;
    this.tvNotFindGame = tvNotFindGame;
    this.tvRefreshGameList = tvRefreshGameList;
    this.tvSearchNotice = tvSearchNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so inflate returns the layout's own
    // RelativeLayout root; parent, if any, only supplies layout params, and the addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchGameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups start here and follow field order; id is overwritten before each one, so on a
      // break it holds the failing id. If rvHot is not found, the block exits with id R.id.rvHot,
      // the checks for rvSearchGames through tvSearchNotice never run, and the message ends with
      // "id/rvHot".
      id = R.id.btOk;
      BLTextView btOk = ViewBindings.findChildViewById(rootView, id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.llHistoryAndHotSearch;
      LinearLayout llHistoryAndHotSearch = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryAndHotSearch == null) {
        break missingId;
      }

      id = R.id.llSearchFeedback;
      LinearLayout llSearchFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llSearchFeedback == null) {
        break missingId;
      }

      id = R.id.rlHeader;
      LinearLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.rlHistory;
      RelativeLayout rlHistory = ViewBindings.findChildViewById(rootView, id);
      if (rlHistory == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.rvHot;
      RecyclerView rvHot = ViewBindings.findChildViewById(rootView, id);
      if (rvHot == null) {
        break missingId;
      }

      id = R.id.rvSearchGames;
      RecyclerView rvSearchGames = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchGames == null) {
        break missingId;
      }

      id = R.id.tvAddGame;
      TextView tvAddGame = ViewBindings.findChildViewById(rootView, id);
      if (tvAddGame == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvNotFindGame;
      TextView tvNotFindGame = ViewBindings.findChildViewById(rootView, id);
      if (tvNotFindGame == null) {
        break missingId;
      }

      id = R.id.tvRefreshGameList;
      TextView tvRefreshGameList = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshGameList == null) {
        break missingId;
      }

      id = R.id.tvSearchNotice;
      TextView tvSearchNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchNotice == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast still throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivitySearchGameBinding((RelativeLayout) rootView, btOk, etSearch, ivDelete,
          llHistoryAndHotSearch, llSearchFeedback, rlHeader, rlHistory, rvHistory, rvHot,
          rvSearchGames, tvAddGame, tvCancel, tvNotFindGame, tvRefreshGameList, tvSearchNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only on the break path, since the successful path returned above, so callers get
    // either a full binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
