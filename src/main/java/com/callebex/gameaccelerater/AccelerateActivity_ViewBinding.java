/*
 * Binds the views of an AccelerateActivity layout to the activity's fields and wires up its click
 * handlers, using ButterKnife's lookup helpers. The constructor looks up each id under a root
 * view, casts the view to the field's type and assigns it to the target. For clickable ids it also
 * installs a debouncing listener that calls the matching activity method, and it keeps that view
 * in a private field. unbind undoes this: it clears every activity field assigned here, detaches
 * each stored listener and drops the target, so it can succeed only once per binding.
 */
package com.callebex.gameaccelerater;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callebex.ui.view.LatencyChartView;

public class AccelerateActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views; unbind sets this to null and checks for null to detect a
   * second call.
   */
  private AccelerateActivity target;

  /**
   * This and the seven fields below hold the clickable views only so unbind can remove their
   * listeners; three of them (downloadQuestion, share, feedback) have no matching field on the
   * activity.
   */
  private View stopSpeedView;

  private View startAppView;

  private View speedStatusView;

  private View downloadAppView;

  private View qqGroupView;

  private View downloadQuestionView;

  private View shareView;

  private View feedbackView;

  @UiThread
  public AccelerateActivity_ViewBinding(AccelerateActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set, or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccelerateActivity_ViewBinding(final AccelerateActivity target, View source) {
    this.target = target;

    // Reused for each clickable id: the view is found once, cast into the activity field if there
    // is one, saved in a binding field, then given a listener.
    View view;
    // Each required lookup throws IllegalStateException, quoting the description string, if the id
    // is absent or the view is not of the given class. A layout change that drops or retypes one
    // of these views therefore fails at bind time.
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tvVersionName, "field 'tvVersionName'", TextView.class);
    target.tvUid = Utils.findRequiredViewAsType(source, R.id.tvUid, "field 'tvUid'", TextView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tvGameName, "field 'tvGameName'", TextView.class);
    target.tvGameType = Utils.findRequiredViewAsType(source, R.id.tvGameType, "field 'tvGameType'", TextView.class);
    target.ivSpeedingAnim = Utils.findRequiredViewAsType(source, R.id.ivSpeedingAnim, "field 'ivSpeedingAnim'", ImageView.class);
    target.tvSpeedProgress = Utils.findRequiredViewAsType(source, R.id.tvSpeedProgress, "field 'tvSpeedProgress'", TextView.class);
    target.rlSpeeding = Utils.findRequiredViewAsType(source, R.id.rlSpeeding, "field 'rlSpeeding'", RelativeLayout.class);
    target.tvSpeedTime = Utils.findRequiredViewAsType(source, R.id.tvSpeedTime, "field 'tvSpeedTime'", TextView.class);
    target.tvUploadRate = Utils.findRequiredViewAsType(source, R.id.tvUploadRate, "field 'tvUploadRate'", TextView.class);
    target.tvUploadUnit = Utils.findRequiredViewAsType(source, R.id.tvUploadUnit, "field 'tvUploadUnit'", TextView.class);
    target.tvDownloadRate = Utils.findRequiredViewAsType(source, R.id.tvDownloadRate, "field 'tvDownloadRate'", TextView.class);
    // The resource id and the field name differ in style here; the id passed is what must exist in
    // the layout, and the description only labels the error.
    target.tvDownloadUnit = Utils.findRequiredViewAsType(source, R.id.tv_download_unit, "field 'tvDownloadUnit'", TextView.class);
    // The description names both the field and the handler method, so a failed lookup points at
    // both uses of this view.
    view = Utils.findRequiredView(source, R.id.tv_stop_speed, "field 'tvStopSpeed' and method 'onStopAccClick'");
    target.tvStopSpeed = Utils.castView(view, R.id.tv_stop_speed, "field 'tvStopSpeed'", TextView.class);
    stopSpeedView = view;
    // ButterKnife's debounce flag is shared by all DebouncingOnClickListener instances. A second
    // tap on any of these views before the main thread re-enables clicks is dropped, and only the
    // first handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The final target captured here stays reachable through this listener until unbind
        // replaces the listener with null.
        target.onStopAccClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvStartApp, "field 'tvStartApp' and method 'onStartAppClick'");
    target.tvStartApp = Utils.castView(view, R.id.tvStartApp, "field 'tvStartApp'", TextView.class);
    startAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartAppClick();
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.flSpeeding = Utils.findRequiredViewAsType(source, R.id.fl_speeding, "field 'flSpeeding'", FrameLayout.class);
    target.ivGame = Utils.findRequiredViewAsType(source, R.id.iv_game, "field 'ivGame'", ImageView.class);
    target.flSpeedFinish = Utils.findRequiredViewAsType(source, R.id.fl_speed_finish, "field 'flSpeedFinish'", FrameLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    target.tvBeforeSpeedDelay = Utils.findRequiredViewAsType(source, R.id.tvBeforeSpeedDelay, "field 'tvBeforeSpeedDelay'", TextView.class);
    target.tvAfterSpeedDelay = Utils.findRequiredViewAsType(source, R.id.tvAfterSpeedDelay, "field 'tvAfterSpeedDelay'", TextView.class);
    target.tvAPartDelay = Utils.findRequiredViewAsType(source, R.id.tvAPartDelay, "field 'tvAPartDelay'", TextView.class);
    target.tvBeforeSpeedDelayUnit = Utils.findRequiredViewAsType(source, R.id.tvBeforeSpeedDelayUnit, "field 'tvBeforeSpeedDelayUnit'", TextView.class);
    target.tvAfterSpeedDelayUnit = Utils.findRequiredViewAsType(source, R.id.tvAfterSpeedDelayUnit, "field 'tvAfterSpeedDelayUnit'", TextView.class);
    target.tvAPartDelayUnit = Utils.findRequiredViewAsType(source, R.id.tvAPartDelayUnit, "field 'tvAPartDelayUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSpeedStatus, "field 'tvSpeedStatus' and method 'onSpeedStatusClick'");
    target.tvSpeedStatus = Utils.castView(view, R.id.tvSpeedStatus, "field 'tvSpeedStatus'", TextView.class);
    speedStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedStatusClick();
      }
    });
    target.ivSpeedStatusQuestion = Utils.findRequiredViewAsType(source, R.id.ivSpeedStatusQuestion, "field 'ivSpeedStatusQuestion'", ImageView.class);
    target.rlNetworkStatus = Utils.findRequiredViewAsType(source, R.id.rlNetworkStatus, "field 'rlNetworkStatus'", RelativeLayout.class);
    target.llDelayMetrics = Utils.findRequiredViewAsType(source, R.id.llDelayMetrics, "field 'llDelayMetrics'", LinearLayout.class);
    target.latencyChart = Utils.findRequiredViewAsType(source, R.id.latencyChart, "field 'latencyChart'", LatencyChartView.class);
    target.tvDelayImprove = Utils.findRequiredViewAsType(source, R.id.tvDelayImprove, "field 'tvDelayImprove'", TextView.class);
    target.tvHelpToggle = Utils.findRequiredViewAsType(source, R.id.tvHelpToggle, "field 'tvHelpToggle'", TextView.class);
    target.llHelpPanel = Utils.findRequiredViewAsType(source, R.id.llHelpPanel, "field 'llHelpPanel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvDownloadApp, "field 'tvDownloadApp' and method 'onDownloadAppClicked'");
    target.tvDownloadApp = Utils.castView(view, R.id.tvDownloadApp, "field 'tvDownloadApp'", TextView.class);
    downloadAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike most handlers here, this one and onCustomerServiceClicked receive the clicked
        // view as an argument.
        target.onDownloadAppClicked(p0);
      }
    });
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvDownloadCode = Utils.findRequiredViewAsType(source, R.id.tvDownloadCode, "field 'tvDownloadCode'", TextView.class);
    target.tvCopyCode = Utils.findRequiredViewAsType(source, R.id.tvCopyCode, "field 'tvCopyCode'", TextView.class);
    target.tvCodeRemainTime = Utils.findRequiredViewAsType(source, R.id.tvCodeRemainTime, "field 'tvCodeRemainTime'", TextView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.ivRefresh, "field 'ivRefresh'", ImageView.class);
    target.llDownloadCode = Utils.findRequiredViewAsType(source, R.id.llDownloadCode, "field 'llDownloadCode'", LinearLayout.class);
    target.tvQQGroup = Utils.findRequiredViewAsType(source, R.id.tvQQGroup, "field 'tvQQGroup'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llQQGroup, "field 'llQQGroup' and method 'copyQQClicked'");
    target.llQQGroup = Utils.castView(view, R.id.llQQGroup, "field 'llQQGroup'", LinearLayout.class);
    qqGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyQQClicked();
      }
    });
    target.llGetPubgAccount = Utils.findRequiredViewAsType(source, R.id.llGetPubgAccount, "field 'llGetPubgAccount'", LinearLayout.class);
    target.llViewMyPubgAccount = Utils.findRequiredViewAsType(source, R.id.llViewMyPubgAccount, "field 'llViewMyPubgAccount'", LinearLayout.class);
    target.tvPreventDisconnect = Utils.findRequiredViewAsType(source, R.id.tvPreventDisconnect, "field 'tvPreventDisconnect'", TextView.class);
    // Click-only binding: the activity gets no field for this view, so the binding keeps it just
    // to detach the listener in unbind.
    view = Utils.findRequiredView(source, R.id.ivDownloadQuestion, "method 'onDownloadQuestionClick'");
    downloadQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadQuestionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibt_share, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llFeedback, "method 'onCustomerServiceClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomerServiceClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccelerateActivity target = this.target;
    // The target is nulled before any cleanup, so a repeated unbind throws here instead of
    // clearing twice. If a step below throws, the binding is still marked cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields this binding assigned are nulled; the order matches the constructor, and
    // other activity state is left as is.
    target.tvVersionName = null;
    target.tvUid = null;
    target.tvGameName = null;
    target.tvGameType = null;
    target.ivSpeedingAnim = null;
    target.tvSpeedProgress = null;
    target.rlSpeeding = null;
    target.tvSpeedTime = null;
    target.tvUploadRate = null;
    target.tvUploadUnit = null;
    target.tvDownloadRate = null;
    target.tvDownloadUnit = null;
    target.tvStopSpeed = null;
    target.tvStartApp = null;
    target.llBottom = null;
    target.flSpeeding = null;
    target.ivGame = null;
    target.flSpeedFinish = null;
    target.waveView = null;
    target.tvBeforeSpeedDelay = null;
    target.tvAfterSpeedDelay = null;
    target.tvAPartDelay = null;
    target.tvBeforeSpeedDelayUnit = null;
    target.tvAfterSpeedDelayUnit = null;
    target.tvAPartDelayUnit = null;
    target.tvSpeedStatus = null;
    target.ivSpeedStatusQuestion = null;
    target.rlNetworkStatus = null;
    target.llDelayMetrics = null;
    target.latencyChart = null;
    target.tvDelayImprove = null;
    target.tvHelpToggle = null;
    target.llHelpPanel = null;
    target.tvDownloadApp = null;
    target.ivMenu = null;
    target.ivBack = null;
    target.tvDownloadCode = null;
    target.tvCopyCode = null;
    target.tvCodeRemainTime = null;
    target.ivRefresh = null;
    target.llDownloadCode = null;
    target.tvQQGroup = null;
    target.llQQGroup = null;
    target.llGetPubgAccount = null;
    target.llViewMyPubgAccount = null;
    target.tvPreventDisconnect = null;

    // Removing each listener detaches the anonymous listeners, which hold the activity, from the
    // views. Nulling the stored field afterwards means the binding itself holds no views either.
    stopSpeedView.setOnClickListener(null);
    stopSpeedView = null;
    startAppView.setOnClickListener(null);
    startAppView = null;
    speedStatusView.setOnClickListener(null);
    speedStatusView = null;
    downloadAppView.setOnClickListener(null);
    downloadAppView = null;
    qqGroupView.setOnClickListener(null);
    qqGroupView = null;
    downloadQuestionView.setOnClickListener(null);
    downloadQuestionView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
