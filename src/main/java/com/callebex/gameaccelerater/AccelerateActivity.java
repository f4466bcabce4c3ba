/*
 * Runs one game-acceleration session on screen, from start to stop, and returns the outcome to its
 * caller through setResult extras. On a fresh launch it either starts the sing-box core through
 * SingBoxAccelerationStarter, or fetches a start list, downloads and decodes a rule file and
 * starts VpnProcessService. If a core is already running, it restores the session from preferences
 * instead. Progress arrives as "vpn_speed_status" broadcasts handled by statusReceiver, and
 * transitions are tracked in CallebexApplication.accelState, which this code sets to 1 while
 * starting, 2 once success is shown and 0 on reset. While connected and resumed, tickHandler
 * updates the timer, traffic and latency each second and asks the bound service for metrics over a
 * Messenger. Every network callback and broadcast is checked against the telemetry session id, so
 * late results from an abandoned attempt are ignored.
 */
package com.callebex.gameaccelerater;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ll.core.protocol.bean.detect.DetectConfigBean;
import com.ll.core.rule.VpnProcessService;
import com.ll.core.rule.bean.AppInfoBean;
import com.ll.core.rule.bean.OptimalEntranceExit;
import com.ll.core.rule.bean.SendReceivedByteInfoBean;
import com.ll.core.rule.bean.SpeedTestResultBean;
import com.ll.core.rule.utils.Action;
import com.ll.core.rule.vpn.HijackVpnService;
import com.callebex.base.AppConfig;
import com.callebex.base.BaseActivity;
import com.callebex.bean.ChildGameInfo;
import com.callebex.bean.GameInfo;
import com.callebex.bean.LocalAppInfo;
import com.callebex.gameaccelerater.core.AccelerationCore;
import com.callebex.gameaccelerater.core.AccelerationCoreController;
import com.callebex.gameaccelerater.core.singbox.SingBoxAccelerationStarter;
import com.callebex.gameaccelerater.core.telemetry.AccelerationFailure;
import com.callebex.gameaccelerater.core.telemetry.AccelerationTelemetry;
import com.callebex.gameaccelerater.view.AccelerateAddWeWorkDialog;
import com.callebex.gameaccelerater.view.AccelerateBindThirdAccountDialog;
import com.callebex.gameaccelerater.view.AccelerateDownloadGameDialog;
import com.callebex.gameaccelerater.view.AccelerateDownloadGameQuestionDialog;
import com.callebex.gameaccelerater.view.AccelerateStopSpeedDialog;
import com.callebex.gameaccelerater.view.AcceleratorNoPubgAccountDialog;
import com.callebex.gameaccelerater.view.AcceleratorStartWhichAppDialog;
import com.callebex.gameaccelerater.view.ImageHintDialog;
import com.callebex.gameaccelerater.view.MyPubgAccountDialog;
import com.callebex.regiterlogin.SessionRefresher;
import com.callebex.ui.fragment.AccelerateFragment;
import com.callebex.ui.view.AccelFailStreak;
import com.callebex.ui.view.KeepAliveGuideDialog;
import com.callebex.ui.view.LatencyChartView;
import com.callebex.util.Analytics;
import com.callebex.util.AppLogger;
import com.callebex.util.GameInfoCodec;
import com.callebex.util.MySpUtils;
import com.callebex.util.PrefsUtil;
import com.callebex.util.StringCipher;
import com.callebex.util.SystemUtils;
import com.callebex.util.accel.PostSuccessPrompts;
import com.callebex.util.connectLogin.AliLogin;
import com.callebex.util.connectLogin.WechatBindUtil;
import com.callebex.util.game.GameAccelHistory;
import com.callebex.util.game.GameUtil;
import com.callebex.util.huoshan.AppLogUtil;
import com.callebex.util.keepalive.KeepAliveGuide;
import com.callebex.util.keepalive.KeepAlivePolicy;
import com.callebex.util.permission.NotificationPermissionUtil;
import com.callebex.util.ping.BeforePingIpsUtil;
import com.callebex.util.purchase.AlipayUtils;
import com.callebex.util.webview.MyWebViewUtils;
import com.callebex.webserver.CallebexApi;
import com.callebex.webserver.SslConfig;
import com.umeng.socialize.UMShareAPI;
import tracking.ClickTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Screen for one acceleration session; the static fields below outlive the instance, so a reopened
 * screen can see whether a session was started, when, and for which game.
 */
public class AccelerateActivity extends BaseActivity {
    private static final String TAG = "AccelerateActivity";

    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.rlNetworkStatus)
    RelativeLayout rlNetworkStatus;
    @BindView(R.id.tvAPartDelay)
    TextView tvAPartDelay;
    @BindView(R.id.tvAPartDelayUnit)
    TextView tvAPartDelayUnit;
    @BindView(R.id.tvBeforeSpeedDelay)
    TextView tvBeforeSpeedDelay;
    @BindView(R.id.tvBeforeSpeedDelayUnit)
    TextView tvBeforeSpeedDelayUnit;
    @BindView(R.id.tvAfterSpeedDelay)
    TextView tvAfterSpeedDelay;
    @BindView(R.id.tvAfterSpeedDelayUnit)
    TextView tvAfterSpeedDelayUnit;
    @BindView(R.id.latencyChart)
    LatencyChartView latencyChart;
    @BindView(R.id.tvDelayImprove)
    TextView tvDelayImprove;
    @BindView(R.id.llDelayMetrics)
    LinearLayout llDelayMetrics;
    @BindView(R.id.llGetPubgAccount)
    LinearLayout llGetPubgAccount;
    @BindView(R.id.iv_game)
    ImageView ivGame;
    @BindView(R.id.tvGameName)
    TextView tvGameName;
    @BindView(R.id.tvGameType)
    TextView tvGameType;
    @BindView(R.id.tvDownloadApp)
    TextView tvDownloadApp;
    @BindView(R.id.llViewMyPubgAccount)
    LinearLayout llViewMyPubgAccount;
    @BindView(R.id.tvUploadRate)
    TextView tvUploadRate;
    @BindView(R.id.tvUploadUnit)
    TextView tvUploadUnit;
    @BindView(R.id.tvDownloadRate)
    TextView tvDownloadRate;
    @BindView(R.id.tvSpeedTime)
    TextView tvSpeedTime;
    @BindView(R.id.tvDownloadCode)
    TextView tvDownloadCode;
    @BindView(R.id.tvCodeRemainTime)
    TextView tvCodeRemainTime;
    @BindView(R.id.tvCopyCode)
    TextView tvCopyCode;
    @BindView(R.id.ivRefresh)
    ImageView ivRefresh;
    @BindView(R.id.llDownloadCode)
    LinearLayout llDownloadCode;
    @BindView(R.id.llQQGroup)
    LinearLayout llQQGroup;
    @BindView(R.id.tvQQGroup)
    TextView tvQQGroup;

    /**
     * Two overlapping panels: flSpeeding shows the starting animation and flSpeedFinish the
     * connected view, and showAccelerateSuccess fades one into the other.
     */
    @BindView(R.id.fl_speeding)
    FrameLayout flSpeeding;
    @BindView(R.id.fl_speed_finish)
    FrameLayout flSpeedFinish;

    @BindView(R.id.tv_stop_speed)
    TextView tvStopSpeed;
    @BindView(R.id.rlSpeeding)
    RelativeLayout rlSpeeding;
    @BindView(R.id.tvSpeedStatus)
    TextView tvSpeedStatus;
    @BindView(R.id.tvSpeedProgress)
    TextView tvSpeedProgress;
    /**
     * Fake progress from 0 to 99 shown while starting; it is cancelled on success, which makes its
     * cancel listener show 100.
     */
    private ValueAnimator progressAnimator;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.ivSpeedingAnim)
    ImageView ivSpeedingAnim;
    @BindView(R.id.ivSpeedStatusQuestion)
    ImageView ivSpeedStatusQuestion;
    /**
     * Taken from ivSpeedingAnim in initData, so that view's drawable must be an AnimationDrawable;
     * it is started while connecting and stopped on success, abort and destroy.
     */
    private AnimationDrawable animationDrawable;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.tvVersionName)
    TextView tvVersionName;
    @BindView(R.id.tvUid)
    TextView tvUid;
    @BindView(R.id.tvStartApp)
    TextView tvStartApp;
    @BindView(R.id.tv_download_unit)
    TextView tvDownloadUnit;

    @BindView(R.id.tvPreventDisconnect)
    TextView tvPreventDisconnect;

    @BindView(R.id.tvHelpToggle)
    TextView tvHelpToggle;

    @BindView(R.id.llHelpPanel)
    LinearLayout llHelpPanel;

    /**
     * Non-null only while the guide popup exists: the dismiss callback in showKeepAliveGuide
     * clears it, and onResume and the permission result refresh it while shown.
     */
    @Nullable
    private KeepAliveGuideDialog keepAliveDialog;

    /**
     * Comes from the launch intent on a fresh start, or is decoded from the "gameInfoStr"
     * preference when an already running session is reopened.
     */
    public GameInfo gameInfo;
    /**
     * Volatile, and checked by the tick handler and the delayed prompt runnable, so no UI work or
     * rescheduling happens while the screen is paused.
     */
    public volatile boolean resumed = false;
    /**
     * Allows only one session-refresh attempt per screen instance; it is never cleared here, so a
     * second expired-session code falls into the generic error branch.
     */
    private boolean refreshingSession = false;
    /**
     * Server codes that make handleStartError refresh the login session and retry the start
     * instead of failing.
     */
    private static final Set<Integer> SESSION_EXPIRED_CODES = Collections.singleton(2008);

    /**
     * Prompts still to offer after this success; initPromptQueue fills it, and
     * showPostSuccessPrompt removes each candidate it tries.
     */
    private final EnumSet<PostSuccessPrompts.Prompt> pendingPrompts =
            EnumSet.noneOf(PostSuccessPrompts.Prompt.class);
    /**
     * Set when the user leaves the screen during a session, and consumed on the next resume so
     * that one prompt can be offered on return.
     */
    private boolean promptPending = false;
    private boolean hintShown = false;
    /**
     * elapsedRealtime of the last prompt shown; onStop ignores stops within 3000 ms of it, so
     * leaving right after a prompt does not queue another.
     */
    private long lastPromptTime = 0;

    /**
     * Seconds after success before the game is launched automatically: ticks at elapsedSeconds 1,
     * 2 and 3 show 3, 2 and 1, and the tick at 4 reaches 0 and launches.
     */
    final int maxCountdown = 4;
    private int countdown = 0;
    /**
     * Stays true only while the countdown is running; if elapsedSeconds is already past
     * maxCountdown (for example 30 on a restored session), countdown goes negative, this becomes
     * false and no launch happens.
     */
    private boolean startAppWaiting = true;
    final String expiredDateKey = "SP_CODE_EXPIRED_DATE";
    String downloadCode = "";
    String downloadExpireDate = "";
    String remainTimeText = "";
    /**
     * speed_time from the start-list response, passed to the VPN process inside AppInfoBean.
     */
    long speedTime = 0;

    /**
     * True from the end of the success animation until a stop, failure or death of the process
     * resets it.
     */
    public static boolean accelerating;
    public static final String STOP_ON_OPEN_EXTRA = "stopOnOpen";
    public static final String SWITCHING_GAME_EXTRA = "switchingGame";
    public static final String ACCEL_FAILED_TYPE = "accel_failed";
    public static final String FAIL_STREAK_EXTRA = "failStreak";
    public static final String SUCCESS_SECONDS_EXTRA = "successSeconds";
    /**
     * Mirrors the current game's id for other code; onSpeedStopped resets it to -1.
     */
    public static int appSettedGameId = -1;
    public static String appSettedGameName = "";
    /**
     * elapsedRealtime of the last fresh success, with 0 meaning none; being static, it survives
     * recreation of the screen and feeds the prompt timing and successSeconds.
     */
    private static long accelerateStartTime = 0L;
    /**
     * How long stopAcceleration waits for the stopped broadcast (status 3) before
     * stopTimeoutRunnable gives the button back.
     */
    private static final long STOP_TIMEOUT_MS = 10000L;

    private SimpleServiceConnection simpleServiceConnection;
    private HandlerThread handlerThread;
    private Messenger replyMessenger;
    Messenger serviceMessenger = null;
    /**
     * Cleared in releaseService; sendMetricsMessage does nothing while it is false, so no request
     * goes to a disconnected service.
     */
    boolean messengerReady = false;

    /**
     * Byte counters read by refreshTrafficRate each tick and, when stopping, turned into the
     * traffic kilobytes for telemetry.
     */
    SendReceivedByteInfoBean sendReceivedBytes = new SendReceivedByteInfoBean();

    /**
     * Latency data read by refreshDelayMetrics; it is replaced with an empty bean on sing-box
     * success, on stop and when the process dies, which makes isShowDelay false again.
     */
    SpeedTestResultBean speedTestResult = new SpeedTestResultBean();

    private boolean serviceBound = false;
    /**
     * Probe and user-IP settings built from the start-list response and handed to
     * VpnProcessService as extra_detect_config.
     */
    DetectConfigBean detectConfig;
    /**
     * Decoded rule file, serialized again; sent to VpnProcessService and later to HijackVpnService
     * when status 1 arrives on the legacy path.
     */
    private String ruleJson = "";
    private String ruleFilePath;
    private ActivityResultLauncher<Intent> activityLauncher = null;

    /**
     * Telemetry session this screen belongs to; broadcasts and callbacks carrying another id, or
     * an id that is no longer current, are dropped.
     */
    private String sessionId;
    /**
     * Non-null from the sing-box start until a status 1, 2 or 3 broadcast; onDestroy cancels it
     * only if the screen finishes without any active core.
     */
    private SingBoxAccelerationStarter singBoxStarter;

    /**
     * showBindDialog, disablePhoneLoginDays and wxWorkUrl come from the start-list response and
     * decide which prompts initPromptQueue adds.
     */
    private boolean showBindDialog = false;
    private int disablePhoneLoginDays = 0;
    private String wxWorkUrl = "";
    /**
     * True from stopAcceleration until onSpeedStopped or the stop timeout; it blocks a second
     * stop, back navigation and counting the session as connected.
     */
    private boolean stopping = false;
    /**
     * Snapshot of elapsedSeconds at stop time, returned as "accelerateTime" because ticks halt
     * once stopping begins.
     */
    private int stopElapsedSeconds = 0;
    /** 连接成功后到停止时的秒数，随结果回传 */
    private int successSeconds = -1;
    /**
     * Game id sent to VpnProcessService as extra_game_id; set together with appSettedGameId in
     * initData.
     */
    public static int gameId;

    /**
     * Handler on the main thread that drives the one-second tick; a message that arrives while
     * paused is dropped without rescheduling, so the loop stops until onResume or the success
     * animation sends a new one.
     */
    @SuppressLint("HandlerLeak")
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!resumed) return;

            // The timer advances only on ticks, so onResume recomputes it from the stored begin
            // time to cover the time spent paused.
            elapsedSeconds++;
            refreshTrafficRate();
            refreshDelayMetrics();
            // Requests fresh metrics from the bound service; the two refresh calls above display
            // whatever the fields hold at this moment.
            sendMetricsMessage();
            tvSpeedTime.setText(formatElapsed(elapsedSeconds));
            // Removing first keeps a single pending tick even if another path queued one too.
            tickHandler.removeMessages(0);
            tickHandler.sendEmptyMessageDelayed(0, 1000);

            // Example: elapsedSeconds 2 gives countdown 2, so the button reads "启动游戏（2)" and stays
            // disabled.
            countdown = maxCountdown - elapsedSeconds;
            // With auto-accelerate off, the countdown is forced to -1, so the button is enabled at
            // once and nothing is launched automatically.
            if(!CallebexApplication.isAutoAccelerate){
                countdown = -1;
            }

            if (countdown > 0) {
                startAppWaiting = true;
                tvStartApp.setEnabled(false);
                tvStartApp.setText("启动游戏（" + countdown + ")");
            } else if (countdown == 0) {
                tvStartApp.setEnabled(true);
                tvStartApp.setText("启动游戏");
                countdown = -1;
                // Launches only if this run of the countdown was still waiting; setting the flag
                // false right after prevents a second launch.
                if (startAppWaiting) {
                    launchGameApp();
                }
                startAppWaiting = false;
            } else {
                startAppWaiting = false;
                tvStartApp.setEnabled(true);
                tvStartApp.setText("启动游戏");
            }
        }
    };

    /**
     * Seconds since success; set from the persisted start time when restoring, from
     * "accelerateBeginTime" in onResume, and incremented by each tick.
     */
    private int elapsedSeconds;

     /**
      * Fires STOP_TIMEOUT_MS after a stop request if no stopped broadcast has cleared stopping; it
      * re-enables the stop button and, if still connected and resumed, restarts the ticks that
      * stopAcceleration halted.
      */
     private final Runnable stopTimeoutRunnable = () -> {
         if (stopping && !isFinishing()) {
             stopping = false;
             tvStopSpeed.setEnabled(true);
             tvStopSpeed.setText(R.string.stop_acce);
             if (CallebexApplication.accelState == 2 && resumed) {
                 tickHandler.removeMessages(0);
                 tickHandler.sendEmptyMessage(0);
             }
             ToastUtils.showShort("VPN停止超时，请重试");
         }
     };

    /**
     * Handles "vpn_speed_status" broadcasts: status 1 and 4 mean the core is up, 2 a classified
     * failure, 3 a stop, and any other value (including a missing one, read as -1) an unclassified
     * failure.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When this screen has no session id, every broadcast is accepted; otherwise it must
            // carry the same id and that id must still be current in telemetry.
            String sid = intent.getStringExtra("acceleration_session_id");
            if (sessionId != null && !sessionId.isEmpty()
                    && (!sessionId.equals(sid) || !AccelerationTelemetry.isCurrentSession(sid))) {
                return;
            }
            int status = intent.getIntExtra("status_key", -1);
            // Status 1 is handled differently per core: sing-box is marked active directly, while
            // the legacy core now needs HijackVpnService started with the rule.
            if (status == 1) {
                if (AccelerationCoreController.activeCore(AccelerateActivity.this)
                        == AccelerationCore.SING_BOX) {
                    // The sing-box broadcast carries the flow id, which is stored as the app start
                    // time and later sent as flowId in the end reports.
                    if (intent.hasExtra("singbox_flow_id")) {
                        CallebexApplication.setAppStartTime(
                                intent.getLongExtra("singbox_flow_id", 0L));
                    }
                    AccelerationCoreController.markActive(
                            AccelerateActivity.this, AccelerationCore.SING_BOX);
                    singBoxStarter = null;
                    // If success is already shown (a restored screen), only the metrics binding is
                    // needed; otherwise the success animation runs first.
                    if (CallebexApplication.accelState == 2) {
                        bindAccelerationService();
                    } else {
                        showAccelerateSuccess(false);
                        bindAccelerationService();
                    }
                    return;
                }
                // Legacy path: the rule JSON decoded in writeRuleAndStart is handed to
                // HijackVpnService as a foreground service, with the telemetry session attached.
                Intent serviceIntent = new Intent(AccelerateActivity.this, HijackVpnService.class);
                serviceIntent.putExtra("extra_rule", ruleJson);
                AccelerationTelemetry.attach(serviceIntent);
                // This extra is added only on API 34 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    serviceIntent.putExtra("foregroundServiceType", 1024);
                }
                ContextCompat.startForegroundService(AccelerateActivity.this, serviceIntent);
                AccelerationCoreController.markActive(
                        AccelerateActivity.this, AccelerationCore.LEGACY);

                // Sniffer results arrive with this broadcast and are stored globally before
                // reporting. reportEntranceIpInfo iterates exitRules, so it must run
                // after this assignment.
                CallebexApplication.exitRuleGroups = (ArrayList) intent.getSerializableExtra("extra_sniffer_data");
                CallebexApplication.exitRules = intent.getParcelableArrayListExtra("extra_sniffer_optimal_data");
                // Routes are reported from exitRuleGroups, which was assigned just above from the
                // same broadcast.
                CallebexApi.reportRoutesSequentially(CallebexApplication.exitRuleGroups);
                reportEntranceIpInfo();
                bindAccelerationService();
            } else if (status == 4) {
                AccelerationCoreController.markActive(
                        AccelerateActivity.this, AccelerationCore.LEGACY);
                if (CallebexApplication.accelState != 2) {
                    showAccelerateSuccess(false);
                }
                bindAccelerationService();
            } else if (status == 2) {
                singBoxStarter = null;
                String failReason = intent.getStringExtra("fail_reason");
                String errorCode = intent.getStringExtra("error_code");
                String errorStage = intent.getStringExtra("error_stage");
                AccelerationTelemetry.reportClassifiedFailure(
                        sessionId,
                        errorCode == null ? "unknown" : errorCode,
                        errorStage == null ? "unknown" : errorStage);
                // A business error from the step1 start-list endpoint goes through
                // handleStartError, which treats it like an error code from the HTTP start path,
                // and the generic failure handling below is skipped.
                if (intent.hasExtra("business_code")
                        && "/api/v3/start-list/step1".equals(intent.getStringExtra("failed_endpoint"))) {
                    int bizCode = intent.getIntExtra(
                            "business_code", Integer.MIN_VALUE);
                    String bizMsg = intent.getStringExtra("business_message");
                    handleStartError(bizCode, bizMsg);
                    return;
                }
                // Global state is cleared before returning the failure; finish() only schedules
                // the close, so gameInfo is still usable for the event below.
                clearActiveCore();
                finishWithFailure(errorCode == null ? "unknown" : errorCode);
                String reason = failReason == null ? "异常错误" : failReason;
                AppLogUtil.Companion.onEventEntranceExitError(reason, gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
            } else if (status != 3) {
                AccelerationCoreController.clearActive(AccelerateActivity.this);
                CallebexApplication.accelState = 0;
                accelerating = false;
                ToastUtils.showShort("加速失败 status:" + status);
                finishActivity(false);
                AppLogUtil.Companion.onEventEntranceExitError("status:" + status, gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
            } else {
                singBoxStarter = null;
                if (!isFinishing()) {
                    onSpeedStopped();
                }
            }
        }
    };

    /**
     * Resets the active core and the shared flags, so other screens see no running session.
     */
    private void clearActiveCore() {
        AccelerationCoreController.clearActive(this);
        CallebexApplication.accelState = 0;
        accelerating = false;
        CallebexApplication.appSettedGameId = -1;
    }

    /**
     * Only the status filter is registered; as not exported, it accepts only this app's
     * broadcasts, and unregisterReceiver in onDestroy removes it.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Action.TEST_SPEED);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(Action.UP_DOWN_TRAFFIC_CHANGED);

        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("vpn_speed_status");
        ContextCompat.registerReceiver(
                this,
                statusReceiver,
                intentFilter3,
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_accelerate;
    }

    /**
     * Decides between starting a new session and reopening a running one, then publishes the game
     * id and wires the download-code controls.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Back is routed through tryFinish, so it does nothing while starting or stopping.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                tryFinish();
            }
        });

        // Static reference for other code to reach this screen; onDestroy clears it.
        CallebexApplication.accelerateActivity = this;
        registerReceiver();
        animationDrawable = (AnimationDrawable) ivSpeedingAnim.getDrawable();
        registerAlipayLauncher();

        Intent intent = getIntent();
        sessionId = AccelerationTelemetry.currentSessionId();
        GameInfo gameInfoFromIntent = intent.getParcelableExtra("gameInfo");
        // Describes a sing-box process that is running but not yet marked active, meaning it is
        // still starting; the screen then shows the starting animation instead of success.
        boolean anyCoreRunning = AccelerationCoreController.isAnyCoreRunning();
        boolean singBoxForegroundOnly =
                anyCoreRunning
                        && !AccelerationCoreController.isAnyCoreActive(this)
                        && AccelerationCoreController.isCoreRunning(AccelerationCore.SING_BOX);

        // A new session starts only when no core is running and the intent carries a game.
        if (!anyCoreRunning && gameInfoFromIntent != null) {
            gameInfo = gameInfoFromIntent;
            startAcceleration(gameInfoFromIntent);
            animationDrawable.start();
            startProgressAnimation();

        } else {
            // Restore path: the game saved by beginAccelerate is decoded from preferences.
            String gameInfoStr = (String) PrefsUtil.getValue(CallebexApplication.appContext, "gameInfoStr", "");
            gameInfo = GameInfo.CREATOR.createFromParcel(GameInfoCodec.toParcel(gameInfoStr));
            // Index 0 keeps the parent's fields; for example, with three child games and index 2,
            // id, name and area are taken from child 2.
            if (gameInfo.getChildGameList().size() > 1 && gameInfo.getChildGamesIndex() != 0) {
                ChildGameInfo mChildGameInfo = (ChildGameInfo) gameInfo.getChildGameList().get(gameInfo.getChildGamesIndex());
                gameInfo.game_id = mChildGameInfo.getGame_id();
                gameInfo.game_name = mChildGameInfo.getName();
                gameInfo.area = mChildGameInfo.getArea();
            }
            String lastIp = (String) PrefsUtil.getValue(CallebexApplication.appContext, "myIp", "");
            // The default is the current time, so a missing value yields about 0 elapsed seconds.
            long lastStartSpeedTime = (Long) PrefsUtil.getValue(CallebexApplication.appContext, "lastStartSpeedTime", System.currentTimeMillis());
            elapsedSeconds = (int) (System.currentTimeMillis() - lastStartSpeedTime) / 1000;

            // Still starting: keep the spinner and fake progress, and wait for the status
            // broadcast to show success.
            if (singBoxForegroundOnly) {
                CallebexApplication.accelState = 1;
                animationDrawable.start();
                startProgressAnimation();
            } else {
                showAccelerateSuccess(true);
            }
        }

        if (gameInfo == null) {
            finishActivity(true);
            return;
        }
        // The static game ids are set only after the null check, so they always belong to a real
        // game.
        appSettedGameId = gameId = gameInfo.game_id;
        appSettedGameName = gameInfo.game_name;

        // A stop requested by the launcher runs only for a session that is fully active; posting
        // it delays the stop until initialization has finished.
        if (AccelerateActivity.this.getIntent().getBooleanExtra(STOP_ON_OPEN_EXTRA, false)
                && !singBoxForegroundOnly
                && AccelerationCoreController.isAnyCoreActive(this)) {
            tvStopSpeed.post(this::onStopConfirmed);
        }

        if (gameInfo.getCanDownload() == 1) {
            tvDownloadApp.setVisibility(View.INVISIBLE);
        } else {
            tvDownloadApp.setVisibility(View.INVISIBLE);
        }

        // Cleared so onResume keeps the elapsedSeconds computed above; the success animation's end
        // stores a fresh begin time.
        SPUtils.getInstance().put("accelerateBeginTime", 0L);

        // The saved download code is what the copy button puts on the clipboard until
        // refreshDownloadCode replaces it.
        downloadCode = SPUtils.getInstance().getString(SP_DOWNLOAD_CODE_KEY);
        tvCopyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                ToastUtils.showShort("已复制到剪切板");
                ClipboardUtils.copyText(downloadCode);
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                refreshDownloadCode(true);
            }
        });
    }


    @Override
    protected void initListener() {
        super.initListener();
        llViewMyPubgAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                MyPubgAccountDialog myPubgAccountDialog = new MyPubgAccountDialog(AccelerateActivity.this);
                myPubgAccountDialog.showPopupWindow();
            }
        });
        llGetPubgAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                AppLogUtil.Companion.onEventClickPubgRegisterGuide("加速成功页点击");
                MyWebViewUtils.INSTANCE.openUrlInApp(AccelerateActivity.this, CallebexApi.getTutorialUrl());
            }
        });

        tvPreventDisconnect.setOnClickListener(v -> {
            ClickTracker.trackClick(v);
            showKeepAliveGuide(KeepAlivePolicy.Scene.ENTRY);
        });

        tvHelpToggle.setOnClickListener(v -> {
            ClickTracker.trackClick(v);
            // Toggles the help panel and switches the label between its expand and collapse texts.
            boolean expand = llHelpPanel.getVisibility() != View.VISIBLE;
            llHelpPanel.setVisibility(expand ? View.VISIBLE : View.GONE);
            tvHelpToggle.setText(expand ? "收起帮助与反馈 ▴" : "遇到问题？帮助与反馈 ▾");
        });

        // The back arrow uses the same guard as the system back button.
        ivBack.setOnClickListener(v -> {
            ClickTracker.trackClick(v);
            tryFinish();
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The header shows the masked uid and the app version; bindGameHeader, updateQqGroup and
        // updatePubgButton all read gameInfo.
        tvUid.setText(CallebexApplication.obscureUid);
        tvVersionName.setText(AppUtils.getAppVersionName());

        bindGameHeader();
        updateQqGroup();
        updatePubgButton();
    }

    /**
     * Leaving is allowed only while connected, not stopping and with a core active; otherwise the
     * session would continue with no screen to stop it.
     */
    private void tryFinish() {
        if (!stopping && CallebexApplication.accelState == 2 && AccelerationCoreController.isAnyCoreActive(this)) {
            finish();
        }
    }

    /**
     * Reports entrance and user IP details for each exit rule whose main offset is 1; it needs
     * CallebexApplication.exitRules to have been assigned from the sniffer broadcast first.
     */
    void reportEntranceIpInfo() {
        for (int i = 0; i < CallebexApplication.exitRules.size(); i++) {
            OptimalEntranceExit optimalEntranceExit = CallebexApplication.exitRules.get(i);
            if (optimalEntranceExit.getMainOffset() == 1) {
                String ip_info_country = optimalEntranceExit.getIp_info_country();
                String ip_info_province = optimalEntranceExit.getIp_info_province();
                String ip_info_city = optimalEntranceExit.getIp_info_city();
                String ip_info_provider = optimalEntranceExit.getIp_info_provider();
                String ip_info_line = optimalEntranceExit.getIp_info_line();
                AppLogUtil.Companion.onEventUserAndEntranceIpInfo(ip_info_country, ip_info_province, ip_info_city, ip_info_provider, ip_info_line,
                        CallebexApplication.appInfoConfig.getUserIpInfoData().getUser_ip_info_country(),
                        CallebexApplication.appInfoConfig.getUserIpInfoData().getUser_ip_info_province(),
                        CallebexApplication.appInfoConfig.getUserIpInfoData().getUser_ip_info_city(),
                        CallebexApplication.appInfoConfig.getUserIpInfoData().getUser_ip_info_provider(),
                        CallebexApplication.appInfoConfig.getUserIpInfoData().getUser_ip_info_line());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * A session started here whose last prompt is more than 3 seconds old marks a prompt as due
     * for the next return to the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (accelerateStartTime > 0 && SystemClock.elapsedRealtime() - lastPromptTime > 3000) {
            promptPending = true;
        }
    }

    /**
     * Pausing stops the ticks and drops the service binding; onResume restores both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (tickHandler != null) {
            tickHandler.removeMessages(0);
        }
        releaseService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Example: a begin time 125000 ms ago gives elapsedSeconds 125, which the next tick shows
        // as 00:02:05.
        long beginTime = SPUtils.getInstance().getLong("accelerateBeginTime", 0L);
        if (beginTime != 0) {
            //计时器时间
            elapsedSeconds = (int) ((System.currentTimeMillis() - beginTime) / 1000);
        }
        
        tickHandler.removeMessages(0);
        // Ticks run only while connected; in the starting state the screen waits for the status
        // broadcast.
        if (CallebexApplication.accelState == 2) {
            tickHandler.sendEmptyMessage(0);
        }

        if (keepAliveDialog != null) keepAliveDialog.refresh();
        // For sing-box without latency data, the status line shows keepalive progress, which may
        // have changed while away.
        if (!speedTestResult.isShowDelay()) refreshSpeedStatus();

        // Connected by state but no core process running means it died while the screen was away;
        // handleProcessDied closes the screen, so nothing is bound.
        if (CallebexApplication.accelState == 2 && !AccelerationCoreController.isAnyCoreRunning()) {
            handleProcessDied();
            return;
        }

        bindAccelerationService();

        // The short delay lets the screen settle, and the check skips the prompt if the user has
        // already left again.
        tvStartApp.postDelayed(() -> {
            if (resumed && !isFinishing()) showPostSuccessPrompt();
        }, 600);
    }

    /**
     * Eases from 0 to 99 over 9 seconds and never reaches 100 on its own; only the cancel in
     * showAccelerateSuccess shows 100.
     */
    private void startProgressAnimation() {
        progressAnimator = ValueAnimator.ofInt(0, 99);
        progressAnimator.setDuration(9000);
        progressAnimator.setInterpolator(new DecelerateInterpolator(2f));
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                if (tvSpeedProgress != null) {
                    tvSpeedProgress.setText("" + progress);
                }
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (tvSpeedProgress != null) {
                    tvSpeedProgress.setText("100");
                }
            }
        });
        progressAnimator.start();
    }

    @SuppressLint("SetTextI18n")
    private void showAccelerateSuccess(boolean process) {
        CallebexApplication.accelState = 2;
        ivBack.setVisibility(View.VISIBLE);
        if (!process) {
            latencyChart.clear();
        }

        if (gameInfo != null) GameAccelHistory.recordAccelerated(gameInfo.getGame_id());

        // In sing-box mode there are no per-segment delay figures, so that block is hidden and the
        // status line shows keepalive progress instead.
        boolean singBoxMode = AccelerationCoreController.activeCore(this) == AccelerationCore.SING_BOX;
        llDelayMetrics.setVisibility(singBoxMode ? View.GONE : View.VISIBLE);

        if (singBoxMode) {
            speedTestResult = new SpeedTestResultBean();
            rlNetworkStatus.setVisibility(View.VISIBLE);
            refreshSpeedStatus();
        }

        if (progressAnimator != null) progressAnimator.cancel();
        llBottom.setVisibility(View.VISIBLE);

        // Both animation sets use this duration, so a restored screen swaps panels with no visible
        // animation.
        int duration = process ? 0:800;
        // 淡入 放大动画集合
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final AnimationSet showAnimationSet = new AnimationSet(true);
        showAnimationSet.addAnimation(alphaAnimation);
        showAnimationSet.addAnimation(scaleAnimation);
        // The connected state truly starts when the panel has appeared: the begin time is stored
        // and the first tick is scheduled one second later.
        showAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.rl_container).setBackgroundResource(R.mipmap.bg_speed_success);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                accelerating = true;
                SPUtils.getInstance().put("accelerateBeginTime", System.currentTimeMillis());
                tickHandler.removeMessages(0);
                tickHandler.sendEmptyMessageDelayed(0, 1000);
                waveView.startWave();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        showAnimationSet.setDuration(duration);

        // 淡出 缩小动画集合
        final AlphaAnimation alphaAnimation2 = new AlphaAnimation(1f, 0f);
        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet dismissAnimationSet = new AnimationSet(true);
        dismissAnimationSet.addAnimation(alphaAnimation2);
        dismissAnimationSet.addAnimation(scaleAnimation2);
        dismissAnimationSet.setDuration(duration);
        // The fade-out of the starting panel triggers the fade-in of the finished panel, so the
        // two run one after the other.
        dismissAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                flSpeedFinish.startAnimation(showAnimationSet);
                flSpeeding.setVisibility(View.INVISIBLE);
                flSpeedFinish.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        flSpeeding.startAnimation(dismissAnimationSet);

        if(!process) {
            // The first success on the device logs a different event, and the flag then flips so
            // later successes log "connect_success".
            boolean isFirst = CallebexApplication.prefs.getBoolean("isFirstAccSuccss", true);
            if(isFirst){
                Analytics.logEvent("first_connect_success");
                CallebexApplication.prefsEditor.putBoolean("isFirstAccSuccss", false);
                CallebexApplication.prefsEditor.apply();
            }else {
                Analytics.logEvent("connect_success");
            }

            // Packages containing "*" are patterns, not real names, so no install check is
            // reported for them.
            if(!gameInfo.getGamePackageList().toString().contains("*")){
                AppLogUtil.Companion.onEventGameInstall(gameInfo, GameUtil.isGameInstalled(gameInfo));
            }
            // Set only on a fresh success, so prompt timing and successSeconds count from the real
            // connect, not from a reopen.
            accelerateStartTime = SystemClock.elapsedRealtime();

            AccelFailStreak.onSuccess(gameInfo.game_id);
            animateStartButton();

            initPromptQueue();
        }
    }

    /**
     * Returns true only when a request was actually issued, so the prompt queue moves on when the
     * permission is granted, the API level is below 33, or asking now is not allowed.
     */
    private boolean requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NotificationPermissionUtil.INSTANCE.judgePermission(this)) {
            if (NotificationPermissionUtil.INSTANCE.canAskNow()) {
                NotificationPermissionUtil.INSTANCE.markAsked();
                NotificationPermissionUtil.INSTANCE.requestPermission(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the queue for a new success: BIND_ACCOUNT takes precedence over WE_WORK, PUBG needs
     * the config flag and a game name containing "pubg", and NOTIFICATION and IMAGE_HINT are
     * always queued.
     */
    public void initPromptQueue() {
        pendingPrompts.clear();
        promptPending = false;
        hintShown = false;
        pendingPrompts.add(PostSuccessPrompts.Prompt.NOTIFICATION);

        if (showBindDialog) {
            pendingPrompts.add(PostSuccessPrompts.Prompt.BIND_ACCOUNT);
        } else if (!wxWorkUrl.isEmpty()) {
            pendingPrompts.add(PostSuccessPrompts.Prompt.WE_WORK);
        }

        if (CallebexApplication.appInfoConfig.getPubgConfigBean().getShow()
                && gameInfo.game_name.toLowerCase().contains("pubg")) {

            pendingPrompts.add(PostSuccessPrompts.Prompt.PUBG);
        }

        pendingPrompts.add(PostSuccessPrompts.Prompt.IMAGE_HINT);
    }

    /**
     * Pulses the start button (to 1.06 and back, 350 ms each way) only when an installed package
     * of the game is found.
     */
    private void animateStartButton() {
        if (gameInfo == null || GameUtil.findInstalledPackage(gameInfo) == null) return;
        tvStartApp.setText("加速成功，启动游戏 ›");
        tvStartApp.animate().scaleX(1.06f).scaleY(1.06f).setDuration(350)
                .withEndAction(() -> tvStartApp.animate().scaleX(1f).scaleY(1f)
                        .setDuration(350).start()).start();
    }

    /**
     * Pulses the keepalive button at most once per queue, only after 60 seconds connected, while
     * it is visible and the guide is not complete; for example, connectedMs 45000 returns early.
     */
    private void maybeAnimatePreventDisconnect(boolean connected, long connectedMs) {
        if (hintShown) return;
        if (!connected || connectedMs < 60_000) return;
        if (tvPreventDisconnect.getVisibility() != View.VISIBLE) return;
        if (KeepAliveGuide.doneCount(this) >= KeepAliveGuide.total()) return;

        hintShown = true;
        tvPreventDisconnect.animate().scaleX(1.15f).scaleY(1.15f).setDuration(300)
                .withEndAction(() -> tvPreventDisconnect.animate().scaleX(1f).scaleY(1f)
                        .setDuration(300).start()).start();
        AppLogUtil.Companion.onEventAccelPrompt(
                "keepalive_hint", "show", (int) (connectedMs / 1000));
    }

    /**
     * Runs after a return to the screen: it consumes the pending flag, pulses the keepalive hint
     * if due, then tries the candidates from PostSuccessPrompts in order until one is shown.
     */
    private void showPostSuccessPrompt() {
        if (!promptPending || accelerateStartTime <= 0) return;
        promptPending = false;
        long connectedMs = SystemClock.elapsedRealtime() - accelerateStartTime;
        // 停止过程中不算已连接
        boolean connected = CallebexApplication.accelState == 2 && !stopping;

        maybeAnimatePreventDisconnect(connected, connectedMs);

        for (PostSuccessPrompts.Prompt prompt : PostSuccessPrompts.INSTANCE.candidates(
                pendingPrompts, true, connectedMs, connected)) {
            // Each candidate is removed before handling, so one that handlePrompt declines is not
            // offered again in this session.
            pendingPrompts.remove(prompt);
            if (handlePrompt(prompt)) {
                lastPromptTime = SystemClock.elapsedRealtime();
                AppLogUtil.Companion.onEventAccelPrompt(
                        prompt.getKey(), "show", (int) (connectedMs / 1000));
                break;
            }
        }
    }

    /**
     * Without a start time, connectedMs is -1 and the integer division reports 0 seconds.
     */
    private void reportPromptClick(PostSuccessPrompts.Prompt prompt) {
        long connectedMs = accelerateStartTime > 0
                ? SystemClock.elapsedRealtime() - accelerateStartTime : -1;
        AppLogUtil.Companion.onEventAccelPrompt(
                prompt.getKey(), "click", (int) (connectedMs / 1000));
    }

    /**
     * Returns true only if something was put on screen, which ends the search in
     * showPostSuccessPrompt.
     */
    private boolean handlePrompt(PostSuccessPrompts.Prompt prompt) {
        switch (prompt) {
            case NOTIFICATION:
                return requestNotificationPermission();
            case BIND_ACCOUNT:
                new AccelerateBindThirdAccountDialog(disablePhoneLoginDays, AccelerateActivity.this,
                        () -> {
                            reportPromptClick(PostSuccessPrompts.Prompt.BIND_ACCOUNT);
                            AliLogin.INSTANCE.bind(AccelerateActivity.this, null);
                            return null;
                        },
                        () -> {
                            reportPromptClick(PostSuccessPrompts.Prompt.BIND_ACCOUNT);
                            WechatBindUtil.INSTANCE.bindWechat(AccelerateActivity.this, null);
                            return null;
                        }).showPopupWindow();
                return true;
            case WE_WORK:
                // Gated by a stored show permission, and every display is counted.
                if (!MySpUtils.WxWork.INSTANCE.getCanShow()) return false;
                new AccelerateAddWeWorkDialog(AccelerateActivity.this,
                        () -> {
                            reportPromptClick(PostSuccessPrompts.Prompt.WE_WORK);
                            MyWebViewUtils.INSTANCE.startDefaultBrowser(
                                    AccelerateActivity.this, wxWorkUrl);
                            return null;
                        }).showPopupWindow();
                MySpUtils.WxWork.INSTANCE.addShowTimes();
                return true;
            case PUBG:
                MySpUtils.Pubg pubgSp = MySpUtils.Pubg.INSTANCE;
                int times = pubgSp.getShowTimes();
                // Shown only while the stored count is below the configured limit; for example, a
                // limit of 3 with 3 shows returns false, and otherwise the count goes up before
                // the dialog opens.
                if (times >= CallebexApplication.appInfoConfig.getPubgConfigBean().getShow_times()) {
                    return false;
                }
                pubgSp.setShowTimes(times + 1);
                showNoPubgAccountDialog(false);
                return true;
            case IMAGE_HINT:
                return maybeShowImageHint("acce_success");
            default:
                return false;
        }
    }

    /**
     * The icon URL is the linked base URL plus the game's relative icon path, cropped to a circle.
     */
    private void bindGameHeader() {
        tvGameName.setText(gameInfo.game_name);
        tvGameType.setText(gameInfo.getArea());
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CircleCrop());
        Glide.with(this)
                .load(CallebexApi.linkedBaseUrl + gameInfo.getIcon_url())
                .apply(requestOptions)
                .into(ivGame);
    }

    /**
     * The group row is shown only when the game has a non-empty qq_group value.
     */
    void updateQqGroup() {
        if(gameInfo.qq_group == null || gameInfo.qq_group.isEmpty()){
            llQQGroup.setVisibility(View.GONE);
        }else {
            llQQGroup.setVisibility(View.VISIBLE);
            tvQQGroup.setText(gameInfo.qq_group);
        }
    }

    @OnClick(R.id.llQQGroup)
    public void copyQQClicked() {
        ClipboardUtils.copyText(gameInfo.qq_group);
        ToastUtils.showShort("QQ群已复制到剪切板");
    }

    /**
     * Opens an external app through a custom URL with the key appended; if no app handles it,
     * startActivity throws and a toast is shown.
     */
    private void openQqQrCode(String key) {
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try{
            startActivity(intent);
        }catch (Exception e){
            Toast.makeText(this, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirming the question dialog opens the game's download page.
     */
    @OnClick(R.id.ivDownloadQuestion)
    public void onDownloadQuestionClick() {
        AccelerateDownloadGameQuestionDialog accelerateUploadCodeSuccessDialog = new AccelerateDownloadGameQuestionDialog(this, new AccelerateDownloadGameQuestionDialog.OnClick() {
            @Override
            public void onOkClick() {
                openDownloadUrl();
            }
        });
        accelerateUploadCodeSuccessDialog.show();
    }


    /**
     * The session must exist before the request, so that broadcasts and callbacks can be matched
     * to sessionId.
     */
    private void startAcceleration(GameInfo gameInfo) {
        AccelerationTelemetry.ensureSession(
                gameInfo.game_id + "", gameInfo.game_name, gameInfo.area);
        sessionId = AccelerationTelemetry.currentSessionId();
        beginAccelerate(gameInfo, CallebexApplication.cachedCode);
    }

    /**
     * Persists the game, IP and start time so a later reopen can restore this session through the
     * else branch of initData.
     */
    private void beginAccelerate(GameInfo gameInfo, String myIp) {
        String gameInfoStr = GameInfoCodec.encode(gameInfo);
        PrefsUtil.putValue(CallebexApplication.appContext, "gameInfoStr", gameInfoStr);
        PrefsUtil.putValue(CallebexApplication.appContext, "myIp", myIp);
        PrefsUtil.putValue(CallebexApplication.appContext, "lastStartSpeedTime", System.currentTimeMillis());

        startGameWithIp(gameInfo, myIp);
    }

    /**
     * Stores the game choice in memory and preferences, then starts the selected core.
     */
    private void saveGameSelection(int gameId, String gameName, String clientIp, int proxyType) {
        CallebexApplication.appSettedGameId = gameId;
        CallebexApplication.lastGameId = gameId;
        CallebexApplication.appGameSequence = proxyType;
        CallebexApplication.appSettedGameName = gameName;
        CallebexApplication.prefsEditor.putInt("app_setted_game_id", CallebexApplication.appSettedGameId);
        CallebexApplication.prefsEditor.putInt("app_game_sequence", CallebexApplication.appGameSequence);
        CallebexApplication.prefsEditor.putString("app_setted_game_name", CallebexApplication.appSettedGameName);
        CallebexApplication.prefsEditor.apply();

        // For sing-box the starter does the work; binding is tried right away because
        // bindAccelerationService counts a starting sing-box as running.
        if (AccelerationCoreController.selectedCore() == AccelerationCore.SING_BOX) {
            singBoxStarter = new SingBoxAccelerationStarter(this);
            singBoxStarter.start(CallebexApplication.uid, SystemUtils.getOrCreateAndroidId(), gameId, clientIp);
            bindAccelerationService();
            return;
        }

        // Joins entrance IPs with "_": entries A and B build "A_B_", which the trim below turns
        // into "A_B".
        String entrance_exit_vni = "";
        for (int i = 0; i < CallebexApplication.exitRules.size(); i++) {
            entrance_exit_vni += CallebexApplication.exitRules.get(i).getEntranceIP() + "_";
        }
        if(!entrance_exit_vni.isEmpty()) {
            entrance_exit_vni = entrance_exit_vni.substring(0, entrance_exit_vni.length()-1);
        }

        // The token is kept last so the logging below can cut it off at "&token=".
        StringBuffer sb = new StringBuffer();
        String params = sb.append("uid=").append(CallebexApplication.uid)
                .append("&gid=").append(CallebexApplication.appSettedGameId)
                .append("&mac=").append(SystemUtils.getOrCreateAndroidId())
                .append("&platform=").append("ANDROID")
                .append("&version=").append(SystemUtils.getVersionName(CallebexApplication.appContext))
                .append("&clientIp=").append(clientIp)
                .append("&entrance=").append(entrance_exit_vni)
                .append("&token=").append(CallebexApplication.token).toString();
        // 日志中不写入 token
        AppLogger.getInstance().log("requestStartUp:" + params.substring(0, params.lastIndexOf("&token=")));

        // Each callback first checks that the screen and session are still current, so a late
        // reply after leaving or restarting does nothing.
        CallebexApi.getStartList(params, new CallebexApi.DefaultCallback() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (!isSessionValid()) return;
                    abortAcceleration();
                    ToastUtils.showLong(AccelerationFailure.message("network_error"));
                    reportFailureEvent("network", gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
                }

                @Override
                public void onSuccess(String result) {
                    if (!isSessionValid()) return;
                    // The raw response is logged and the decoded text is parsed.
                    String resultStr = StringCipher.decode(result);
                    AppLogger.getInstance().log("requestStartUp 服务器返回值:" + result);
                    JSONObject jsonObject = JSON.parseObject(resultStr);
                    int code = jsonObject.getIntValue("code");

                    if (code == 0) {
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        // The flowId is stored as the app start time and later sent as flowId to
                        // VpnProcessService and the end reports.
                        CallebexApplication.setAppStartTime(resultObj.getIntValue("flowId"));
                        speedTime = resultObj.getLongValue("speed_time");
                        showBindDialog = resultObj.getBooleanValue("show_connection_bind_dialog");
                        disablePhoneLoginDays = resultObj.getIntValue("disable_phone_login_remain_days");
                        wxWorkUrl = resultObj.getString("wx_work_url");
                        if (wxWorkUrl == null) wxWorkUrl = "";

                        detectConfig = new DetectConfigBean(resultObj.getString("detect_ip_address"), resultObj.getIntValue("detect_ip_port"),
                                resultObj.getString("compare_ip_address"),
                                resultObj.getIntValue("compare_ip_port"),
                                resultObj.getIntValue("speed_up_report_interval_config"),
                                resultObj.getString("detect_ip_new"),
                                resultObj.getString("user_ip_info_country"),
                                resultObj.getString("user_ip_info_province"),
                                resultObj.getString("user_ip_info_city"),
                                resultObj.getString("user_ip_info_provider"),
                                resultObj.getString("user_ip_info_line")
                        );

                        String fileMd5 = resultObj.getString("fileMd5");
                        String fileUrl = resultObj.getString("fileUrl");
                        JSONObject vniObject = resultObj.getJSONObject("config");
                        JSONArray vniArray = vniObject.getJSONArray("vni-array");
                        // An empty vni-array cannot be routed, so it counts as a failure.
                        if (vniArray.size() != 0) {
                            // The rule file is cached under the external cache "update" folder,
                            // named by its server file name.
                            ruleFilePath = CallebexApplication.appContext.getExternalCacheDir().toString() + "/update/" + fileUrl;
                            String ruleUrl = CallebexApi.apiBaseUrl + "/gameRule/" + fileUrl;

                            File file = new File(ruleFilePath);
                            String downloadFileMd5 = SystemUtils.getFileMd5(file);
                            // The cached file is reused only when its MD5 matches the server's
                            // value; a missing file or a null hash leads to a fresh download.
                            if (file.exists() && downloadFileMd5 != null && downloadFileMd5.equals(fileMd5)) {
                                writeRuleAndStart(vniArray);
                            } else {
                                downloadGameRule(ruleUrl, vniArray);
                            }
                        } else {
                            ToastUtils.showLong("出入口空，请联系客服");
                            reportFailureEvent("entrance_exit_null", gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
                            abortAcceleration();
                        }
                    }else {
                        handleStartError(code, jsonObject.getString("msg"));
                    }
                }
            });
    }

    /**
     * Maps start errors to outcomes: a VIP result, a session refresh with retry, a kick dialog, or
     * a generic abort. The active core is cleared first in every case that gets past the session
     * check.
     */
    private void handleStartError(int code, @Nullable String message) {
        if (!isSessionValid()) return;
        clearActiveCore();
        String msg = message == null || message.isEmpty() ? "未知错误" : message;

        if (code == -1003) {
            reportFailureEvent("code-1003_会员到期", gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
            finishWithVipRequest();
        } else if (SESSION_EXPIRED_CODES.contains(code) && !refreshingSession) {
            refreshingSession = true;
            SessionRefresher.INSTANCE.refresh(success -> {
                runOnUiThread(() -> {
                    // The refresh may finish after the screen is gone, and then nothing is done.
                    if (isFinishing() || isDestroyed()) return;
                    if (success) {
                        accelerating = true;
                        CallebexApplication.accelState = 1;
                        startAcceleration(gameInfo);
                    } else {
                        reportFailureEvent("code" + code, gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
                        ToastUtils.showShort("error:" + msg);
                        abortAcceleration();
                    }
                });
                return Unit.INSTANCE;
            });
        } else if (code == 101) {
            ToastUtils.showShort("error:101 " + msg);
            popupKickDown(msg);
            reportFailureEvent("code" + code, gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
        } else {
            reportFailureEvent("code" + code, gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
            ToastUtils.showShort("error:" + msg);
            abortAcceleration();
        }
    }

    /**
     * Closes a failed start: the game selection is cleared, first-failure analytics are logged
     * once per install, and the state is reset before finishing.
     */
    private void abortAcceleration() {
        if (!isSessionValid()) return;
        CallebexApplication.appSettedGameId = -1;
        animationDrawable.stop();

        boolean isFirst = (Boolean) PrefsUtil.getValue(AccelerateActivity.this, "first_connect_failed", Boolean.TRUE);
        if(isFirst){
            PrefsUtil.putValue(AccelerateActivity.this, "first_connect_failed", Boolean.FALSE);
            Analytics.logEvent("first_connect_failed");
        }else {
            Analytics.logEvent("connect_failed");
        }

        CallebexApplication.accelState = 0;

        finish();
    }

    /**
     * Reads the cached rule file, decodes and parses it, publishes its four arrays globally and in
     * preferences, then starts VpnProcessService with everything it needs.
     */
    private void writeRuleAndStart(JSONArray vniArray) {
        File file = new File(ruleFilePath);
        FileReader reader = null;
        try {
            reader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reportFailureEvent("game_rule_error", gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
            ToastUtils.showLong(AccelerationFailure.message("config_error"));
            finishActivity(false);
            return;
        }
        BufferedReader bf = new BufferedReader(reader);
        String content = "";
        try {
            String s1;
            // Lines are joined without separators, so the encoded content must not depend on line
            // breaks; a read error keeps whatever was read so far.
            while ((s1 = bf.readLine()) != null) {
                content = content + s1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 解密并解析规则文件
        ruleJson = StringCipher.decode(content);
        JSONObject rulejSON = JSON.parseObject(ruleJson);
        // Serialized again from the parsed object, so the rule passed on is the JSON itself rather
        // than the decoded text.
        ruleJson = rulejSON.toJSONString();

        JSONArray blacklist  = rulejSON.getJSONArray("blacklist");
        JSONArray dnsArray = rulejSON.getJSONArray("DNS");
        JSONArray vniArr   = rulejSON.getJSONArray("vni-array");
        JSONArray phonePkg = rulejSON.getJSONArray("phonePackages");
        CallebexApplication.setGameConfigArray(blacklist);
        CallebexApplication.setGameRuleArray(dnsArray);
        CallebexApplication.setRecentArray(vniArr);
        CallebexApplication.setPlanArray(phonePkg);
        PrefsUtil.putValue(CallebexApplication.appContext, "CallebexApplication.app_blackList", CallebexApplication.gameConfigArray.toJSONString());
        PrefsUtil.putValue(CallebexApplication.appContext, "CallebexApplication.app_dnsList", CallebexApplication.gameRuleArray.toJSONString());
        PrefsUtil.putValue(CallebexApplication.appContext, "CallebexApplication.app_vniList", CallebexApplication.recentArray.toJSONString());
        PrefsUtil.putValue(CallebexApplication.appContext, "CallebexApplication.app_package_list", CallebexApplication.planArray.toJSONString());

        // The rule, flow id, entrance list and detection config all go in one start intent, with
        // the telemetry session attached for its status broadcasts.
        Intent intent = new Intent(AccelerateActivity.this, VpnProcessService.class);
        AccelerationTelemetry.attach(intent);
        intent.putExtra("extra_flow_id", CallebexApplication.appStartTime);
        intent.putExtra("extra_uid", CallebexApplication.uid);
        intent.putExtra("extra_mac", SystemUtils.getOrCreateAndroidId());
        intent.putExtra("extra_game_id", gameId);
        intent.putExtra("extra_rule", ruleJson);
        intent.putExtra("extra_app_ip", CallebexApplication.cachedCode);
        intent.putExtra("extra_entrance_exit_vni", vniArray.toJSONString());
        intent.putExtra("extra_detect_config", detectConfig);
        intent.putExtra("extra_app_info", new AppInfoBean(
                AppConfig.deviceId,
                CallebexApi.apiBaseUrl,
                CallebexApi.mapiBaseUrl,
                CallebexApplication.uid,
                CallebexApplication.obscureUid,
                speedTime
        ));

        startService(intent);
    }

    /**
     * Asks the caller to show the VIP page.
     */
    void finishWithVipRequest() {
        Intent intent = new Intent();
        intent.putExtra("type", "INTENT_NEED_SHOW_VIP_FRAGMENT");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Used after a kick: stops the core with reason "kicked", clears the exit rules and returns a
     * re-login result.
     */
    public void quite(){
        AccelerationCoreController.stop(this, "kicked");
        CallebexApplication.exitRules.clear();
        CallebexApplication.accelState = 0;
        finishWithRelogin();
    }

    void finishWithRelogin() {
        Intent intent = new Intent();
        intent.putExtra("type", "reLogin");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }



    private void checkDownloadGame() {
        try {
            llDownloadCode.setVisibility(View.GONE);
            if (gameInfo.getCanDownload() == 1) {
                if(!GameUtil.isGameInstalled(gameInfo)) {
                    llDownloadCode.setVisibility(View.VISIBLE);
                    AccelerateDownloadGameDialog accelerateDownloadGameDialog = new AccelerateDownloadGameDialog(AccelerateActivity.this, gameInfo.game_id, new AccelerateDownloadGameDialog.OnClick() {
                        @Override
                        public void onOkClick() {
                            openDownloadUrl();
                        }
                    });
                    accelerateDownloadGameDialog.show();
                    AppLogUtil.Companion.onEventDownGameDialog(true, gameInfo);
                } else {
                    AppLogUtil.Companion.onEventDownGameDialog(false, gameInfo);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    void finishActivity(boolean showHomePage) {
        finish();
    }

    /**
     * The dialog cannot be cancelled, so its button, which ends the session on the server, is the
     * only way out.
     */
    private void popupKickDown(String msg) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_kick_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.popupDialog)
                .setView(view)
                .setCancelable(false)
                .create();
        WindowManager.LayoutParams linearParams = dialog.getWindow().getAttributes(); //获取dialog当前的布局值
        linearParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        linearParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(linearParams);  //设置生效

        ((TextView) view.findViewById(R.id.title)).setText("操作提示");
        ((TextView) view.findViewById(R.id.message)).setText(msg);
        ((TextView) view.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                dialog.dismiss();
                stopSessionOnServer();
            }
        });
        dialog.show();
    }

    /**
     * Sends an end report of type 2; on success, a non-zero code or an error, quite() runs the
     * same way, so the screen always closes.
     */
    private void stopSessionOnServer() {
        CallebexApi.reportEnd("uid=" + CallebexApplication.uid + "&flowId=" + CallebexApplication.appStartTime + "&mac=" + SystemUtils.getOrCreateAndroidId()
                + "&type=" + 2, new CallebexApi.DefaultCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(StringCipher.decode(result));
                int code = jsonObject.getInteger("code");
                if(code == 0){
                    quite();
                }else {
                    quite();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("error" + ex.getMessage());
                quite();
            }
        });
    }

    /**
     * Stopping needs a confirmation in the dialog.
     */
    @OnClick(R.id.tv_stop_speed)
    public void onStopAccClick() {
        new AccelerateStopSpeedDialog(AccelerateActivity.this, () -> {
            onStopConfirmed();
            return null;
        }).showPopupWindow();
    }


    /**
     * The account entry appears only for games whose name contains "pubg" and when the config
     * enables it.
     */
    void updatePubgButton() {
        if(gameInfo.game_name.toLowerCase().contains("pubg") && CallebexApplication.appInfoConfig.getPubgConfigBean().getShow()) {
            llGetPubgAccount.setVisibility(View.VISIBLE);
        }else {
            llGetPubgAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Creates an order and starts payment through activityLauncher, whose result goes to
     * AlipayUtils.onActivityResult.
     */
    void showNoPubgAccountDialog(boolean manual) {
        new AcceleratorNoPubgAccountDialog(this, manual, () -> {
            CallebexApi.createPubgOrder(CallebexApplication.uid, new CallebexApi.DataCallback(true, true) {
                @Override
                public void onGetData(JSONObject data) {
                    super.onGetData(data);
                    data.getString("url");
                    AlipayUtils.Companion.startPay(data, activityLauncher);
                }
            });
            return null;
        }).showPopupWindow();
    }

    /**
     * When switching games, the caller handles what comes next, so the end page is not opened.
     */
    private void onStopConfirmed() {
        Analytics.logEvent("click_unconnect");
        stopAcceleration();
        if (getIntent().getBooleanExtra(SWITCHING_GAME_EXTRA, false)) {
            return;
        }
        String endUrl = AccelerateFragment.Companion.getMEndUrl();
        if (!endUrl.isEmpty()) {
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url", endUrl);
            startActivity(intent);
        }
    }

    /**
     * Starts a user stop at most once: it records elapsed and connected seconds, arms the timeout,
     * reports traffic, unbinds and stops the core; the screen closes only when the stopped
     * broadcast reaches onSpeedStopped.
     */
    private void stopAcceleration() {
        if (stopping) return;

        stopping = true;
        ivBack.setVisibility(View.INVISIBLE);
        stopElapsedSeconds = elapsedSeconds;
        // Example: a success 90500 ms ago gives 90 seconds; without a start time the value is -1.
        successSeconds = (accelerateStartTime > 0)
                ? (int) ((SystemClock.elapsedRealtime() - accelerateStartTime) / 1000) : -1;
        accelerateStartTime = 0;
        tvStopSpeed.setEnabled(false);
        tvStopSpeed.setText("正在停止...");
        tvStopSpeed.removeCallbacks(stopTimeoutRunnable);
        tvStopSpeed.postDelayed(stopTimeoutRunnable, STOP_TIMEOUT_MS);
        tickHandler.removeMessages(0);

        // Read before stop() so the legacy check below uses the core that was running.
        AccelerationCore stoppingCore = AccelerationCoreController.activeCore(this);
        // Kilobytes, truncated: 3000 sent plus 2144 received TCP bytes gives 5144 / 1024 = 5.
        int tcpKb = (int) ((sendReceivedBytes.getSendTcpBytes() + sendReceivedBytes.getReceivedTcpBytes()) / 1024);
        int udpKb = (int) ((sendReceivedBytes.getSendUdpBytes() + sendReceivedBytes.getReceivedUdpBytes()) / 1024);
        AccelerationTelemetry.noteStopTraffic(tcpKb, udpKb);
        releaseService();
        AccelerationCoreController.stop(this, "user_stop");
        // Only the legacy core is reported as stopped to the server from here.
        if (stoppingCore == AccelerationCore.LEGACY) {
            reportStopTraffic();
        }
    }

    /**
     * A type 1 stop report, retried once on error; a second failure is ignored.
     */
    private void reportStopTraffic() {
        String params = "uid=" + CallebexApplication.uid + "&flowId=" + CallebexApplication.appStartTime + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&type=1";
        CallebexApi.reportSpeedStop(params, new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 失败时重试一次
                CallebexApi.reportSpeedStop(params, new CallebexApi.DefaultCallback() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSON.parseObject(StringCipher.decode(result));
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                JSON.parseObject(StringCipher.decode(result));
            }
        });
    }

    /**
     * Clears all session state; a user stop returns success with the elapsed seconds taken at stop
     * time, while an unexpected stop just closes.
     */
    private void onSpeedStopped() {
        tvStopSpeed.removeCallbacks(stopTimeoutRunnable);
        AccelerationCoreController.clearActive(this);
        CallebexApplication.accelState = 0;
        accelerating = false;
        appSettedGameId = -1;
        accelerateStartTime = 0;
        CallebexApplication.appSettedGameId = -1;
        speedTestResult = new SpeedTestResultBean();

        tickHandler.removeMessages(0);
        if (stopping) {
            int secs = stopElapsedSeconds;
            stopping = false;
            finishWithResult(true, secs);
        } else {
            finishActivity(false);
        }

    }

    /**
     * Downloads the rule to ruleFilePath, without renaming, so writeRuleAndStart reads the same
     * path; timeouts are 5 s to connect and 8 s to read.
     */
    public void downloadGameRule(String url, final JSONArray vniArray) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(5 * 1000);
        requestParams.setReadTimeout(8 * 1000);
        requestParams.setAutoRename(false);
        // 下载的文件保存的路径
        requestParams.setSaveFilePath(ruleFilePath);
        requestParams.setSslSocketFactory(SslConfig.getSslSocketFactory());
        x.http().get(requestParams, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                if (!isSessionValid()) return;
                writeRuleAndStart(vniArray);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isSessionValid()) return;
                ex.printStackTrace();
                reportFailureEvent("game_rule_error", gameInfo.game_name, gameInfo.area, gameInfo.game_id + "");
                ToastUtils.showLong(AccelerationFailure.message("config_error"));
                finishActivity(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    void openDownloadUrl() {
        Intent intent = new Intent(AccelerateActivity.this, BrowserActivity.class);
        // The download URL of the game replaces the default web URL.
        String url = CallebexApi.loonglinkWebUrl;
        url = gameInfo.getGameDownloadUrl();
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Only the session id and eventId are forwarded to telemetry.
     */
    private void reportFailureEvent(String eventId, String gameName, String area, String childGameId) {
        AccelerationTelemetry.reportFailure(sessionId, eventId);
    }

    /**
     * True only while the screen is alive and its session is still the current telemetry session.
     */
    private boolean isSessionValid() {
        return !isFinishing() && !isDestroyed() && AccelerationTelemetry.isCurrentSession(sessionId);
    }

    /**
     * Registered during initData, because registerForActivityResult must be called before the
     * activity is started.
     */
    void registerAlipayLauncher() {
        // onActivityResult 的升级
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                AlipayUtils.Companion.onActivityResult(result, AccelerateActivity.this);
            }
        });
    }

    @OnClick(R.id.tvStartApp)
    public void onStartAppClick() {
        launchGameApp();
    }

    /**
     * Sends message 1 with key "metrics", with replyTo set so the service answers on the reply
     * handler's thread.
     */
    public void sendMetricsMessage() {
        if (!messengerReady) return;
        Message msg = Message.obtain(null, 1);
        Bundle bundle = new Bundle();
        bundle.putString("key", "metrics");
        msg.setData(bundle);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds to the current core's service for metrics when it runs, or when sing-box is still
     * starting; repeated calls do nothing while serviceBound is true, and a failed bind or an
     * exception tears down the reply thread.
     */
    void bindAccelerationService() {
        try {
            AccelerationCore activeCore = AccelerationCoreController.activeCore(this);
            boolean singBoxStarting = singBoxStarter != null
                    && AccelerationCoreController.selectedCore() == AccelerationCore.SING_BOX
                    && CallebexApplication.accelState == 1;
            boolean serviceRunning =
                    AccelerationCoreController.isCoreRunning(activeCore) || singBoxStarting;
            if (!serviceBound && serviceRunning) {
                simpleServiceConnection = new SimpleServiceConnection(this);
                handlerThread = new HandlerThread("ClientHandlerThread");
                handlerThread.start();
                replyMessenger = new Messenger(new ReplyHandler(handlerThread.getLooper(), this));
                if ((AccelerationCoreController.isCoreRunning(activeCore) || singBoxStarting) && !serviceBound) {
                    serviceBound = bindService(AccelerationCoreController.serviceIntent(this),
                            simpleServiceConnection, Context.BIND_AUTO_CREATE);
                    if (!serviceBound) {
                        releaseServiceThread();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            releaseServiceThread();
        }
    }

    /**
     * Handles a core process that died while connected: it always unbinds, but resets state and
     * closes only if a session is still current here.
     */
    void handleProcessDied() {
        releaseService();

        if (CallebexApplication.accelState == 0 || isFinishing()
                || !AccelerationTelemetry.isCurrentSession(sessionId)) {
            return;
        }

        AccelerationTelemetry.processDied(sessionId);
        ToastUtils.showLong(AccelerationFailure.message("process_died"));
        AccelerationCoreController.clearActive(this);
        CallebexApplication.accelState = 0;
        accelerating = false;
        speedTestResult = new SpeedTestResultBean();
        tickHandler.removeMessages(0);
        finishActivity(false);
    }

    /**
     * Unbinds when bound and resets all binding state in finally, even if unbinding throws.
     */
    void releaseService() {
        try {
            if (serviceBound && simpleServiceConnection != null) {
                unbindService(simpleServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            serviceBound = false;
            messengerReady = false;
            serviceMessenger = null;
            simpleServiceConnection = null;
            releaseServiceThread();
        }
    }

    /**
     * quitSafely lets messages already queued on the reply thread finish before it stops.
     */
    private void releaseServiceThread() {
        replyMessenger = null;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    void refreshTrafficRate() {
        tvUploadRate.setText(formatTraffic(sendReceivedBytes.getSendBytes()));
        tvDownloadRate.setText(formatTraffic(sendReceivedBytes.getReceivedBytes()));
    }

    /**
     * Above 2048000 bytes shows whole megabytes, otherwise whole kilobytes: 3000000 gives "2Mb"
     * and 1500000 gives "1464Kb".
     */
    String formatTraffic(long bytes) {
        if (bytes > 2048000L) {
            return bytes / 1024 / 1024 + "Mb";
        }
        return bytes / 1024 + "Kb";
    }

    /**
     * Formats as hh:mm:ss; for example, 3725 seconds gives 01:02:05, and hours are not capped at
     * 24.
     */
    private String formatElapsed(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(secs);
    }

    /**
     * Pads 0 to 9 to two digits; other values, negatives included, are returned unchanged.
     */
    private String twoDigits(int value) {
        if (value >= 0 && value < 10) {
            return "0" + Integer.toString(value);
        }
        return "" + value;
    }

    /**
     * Sing-box without delay data keeps the keepalive status and hides the metrics; otherwise it
     * shows before and after delays and loss, or placeholders when no data exists.
     */
    void refreshDelayMetrics() {
        boolean singBox = AccelerationCoreController.activeCore(this) == AccelerationCore.SING_BOX;
        if (singBox && !speedTestResult.isShowDelay()) {
            rlNetworkStatus.setVisibility(View.VISIBLE);
            refreshSpeedStatus();
            llDelayMetrics.setVisibility(View.GONE);
            return;
        }
        llDelayMetrics.setVisibility(View.VISIBLE);

        long beforeDelay = speedTestResult.getBeforeSpeedTotalDelay();
        long afterDelay = speedTestResult.getAfterSpeedTotalDelay();
        int aLost = speedTestResult.getAPartLost();
        long aDelay = speedTestResult.getAPartDelay();
        long bDelay = speedTestResult.getBPartDelay();
        boolean available = speedTestResult.isShowDelay();
        if (available) {
            rlNetworkStatus.setVisibility(View.VISIBLE);
            // For sing-box, the baseline is the last direct ping; a negative value means none and
            // shows "--".
            if (singBox) beforeDelay = BeforePingIpsUtil.getLastDirectDelayMs();
            boolean hasBaseline = beforeDelay >= 0;
            tvBeforeSpeedDelay.setText(hasBaseline ? "" + beforeDelay : "--");
            tvBeforeSpeedDelayUnit.setVisibility(hasBaseline ? View.VISIBLE : View.GONE);
            tvAfterSpeedDelay.setText("" + afterDelay);
            tvAPartDelay.setText("" + aLost);
            tvAfterSpeedDelayUnit.setVisibility(View.VISIBLE);
            tvAPartDelayUnit.setVisibility(View.VISIBLE);
            updateSpeedStatus(aLost, aDelay, bDelay);
            updateLatencyChart(hasBaseline ? beforeDelay : -1, afterDelay);
        } else {
            tvBeforeSpeedDelay.setText("--");
            tvAfterSpeedDelay.setText("--");
            tvAPartDelay.setText("--");
            tvBeforeSpeedDelayUnit.setVisibility(View.GONE);
            tvAfterSpeedDelayUnit.setVisibility(View.GONE);
            tvAPartDelayUnit.setVisibility(View.GONE);
            // With no data, the worst values are passed, so the status falls to the last tier.
            updateSpeedStatus(100, 3000, 3000);
        }
    }

    /**
     * Samples only positive after-delays; the improvement is the drop relative to the baseline,
     * for example 120 before and 45 after gives 75 * 100 / 120 = 62 percent, and without a drop
     * the current delay is shown instead.
     */
    private void updateLatencyChart(long beforeDelay, long afterDelay) {
        if (afterDelay <= 0) return;
        latencyChart.addSample(afterDelay);
        latencyChart.setVisibility(View.VISIBLE);
        int improvePercent = beforeDelay > 0 && afterDelay < beforeDelay
                ? (int) ((beforeDelay - afterDelay) * 100 / beforeDelay) : -1;
        tvDelayImprove.setText(improvePercent > 0 ? "较加速前降低 " + improvePercent + "%"
                : "当前延迟 " + afterDelay + "ms");
        tvDelayImprove.setVisibility(View.VISIBLE);
        // 每 10 秒记录一次延迟
        if (gameInfo != null && elapsedSeconds % 10 == 0) {
            GameAccelHistory.recordLatency(gameInfo.getGame_id(), afterDelay);
        }
    }

    /**
     * Chooses the first tier whose delay_a, delay_b and loss limits all hold, using the built-in
     * table when the config is missing or does not have exactly 4 entries; tier 3 is only the
     * fallback text.
     */
    private void updateSpeedStatus(int aLost, long aDelay, long bDelay) {
        JSONArray array = CallebexApplication.speedStatusTips;
        if (array == null || array.size() != 4) {
            array = JSON.parseArray("[\n" +
                    "    {\n" +
                    "        \"delay_a\":50,\n" +
                    "        \"delay_b\":100,\n" +
                    "        \"packet_loss_percentage\":0,\n" +
                    "        \"tip\":\"当前加速后状态优秀，尽情游戏吧\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"delay_a\":200,\n" +
                    "        \"delay_b\":200,\n" +
                    "        \"packet_loss_percentage\":0,\n" +
                    "        \"tip\":\"当前加速后状态良好，保持姿势\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"delay_a\":300,\n" +
                    "        \"delay_b\":300,\n" +
                    "        \"packet_loss_percentage\":10,\n" +
                    "        \"tip\":\"当前网络不稳定，请检查手机网络\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"delay_a\":600,\n" +
                    "        \"delay_b\":500,\n" +
                    "        \"packet_loss_percentage\":100,\n" +
                    "        \"tip\":\"当前网络异常，检查网络\"\n" +
                    "    }\n" +
                    "]");
        }
        int delay_a0 = array.getJSONObject(0).getIntValue("delay_a");
        int delay_a1 = array.getJSONObject(1).getIntValue("delay_a");
        int delay_a2 = array.getJSONObject(2).getIntValue("delay_a");
        int delay_b0 = array.getJSONObject(0).getIntValue("delay_b");
        int delay_b1 = array.getJSONObject(1).getIntValue("delay_b");
        int delay_b2 = array.getJSONObject(2).getIntValue("delay_b");
        int pack_loss_percentage0 = array.getJSONObject(0).getIntValue("packet_loss_percentage");
        int pack_loss_percentage1 = array.getJSONObject(1).getIntValue("packet_loss_percentage");
        int pack_loss_percentage2 = array.getJSONObject(2).getIntValue("packet_loss_percentage");
        String tip0 = array.getJSONObject(0).getString("tip");
        String tip1 = array.getJSONObject(1).getString("tip");
        String tip2 = array.getJSONObject(2).getString("tip");
        String tip3 = array.getJSONObject(3).getString("tip");
        // Example with the built-in table: aDelay 150, bDelay 90 and 0 loss fails tier 0 (150 >
        // 50) and matches tier 1.
        if(aDelay<=delay_a0 && (bDelay<=delay_b0&&aLost<=pack_loss_percentage0)) {
            tvSpeedStatus.setText(tip0);
            tvSpeedStatus.setTextColor(Color.parseColor("#66FFFFFF"));
            tvSpeedStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_speed_status0, 0, 0, 0);
            ivSpeedStatusQuestion.setVisibility(View.GONE);
        } else if(aDelay<=delay_a1 && (bDelay<=delay_b1&&aLost<=pack_loss_percentage1)) {
            tvSpeedStatus.setText(tip1);
            tvSpeedStatus.setTextColor(Color.parseColor("#66FFFFFF"));
            tvSpeedStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_speed_status1, 0, 0, 0);
            ivSpeedStatusQuestion.setVisibility(View.GONE);
        } else if(aDelay<=delay_a2 && (bDelay<=delay_b2&&aLost<=pack_loss_percentage2)) {
            tvSpeedStatus.setText(tip2);
            tvSpeedStatus.setTextColor(Color.parseColor("#66FFCC00"));
            tvSpeedStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_speed_status2, 0, 0, 0);
            ivSpeedStatusQuestion.setVisibility(View.VISIBLE);
            ivSpeedStatusQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    Intent intent = new Intent(AccelerateActivity.this, BrowserActivity.class);
                    intent.putExtra("url", "file:///android_asset/help.html");
                    ActivityUtils.startActivity(intent);
                }
            });
        } else {
            tvSpeedStatus.setText(tip3);
            tvSpeedStatus.setTextColor(Color.parseColor("#EC0065"));
            tvSpeedStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_speed_status3, 0, 0, 0);
            ivSpeedStatusQuestion.setVisibility(View.VISIBLE);
            ivSpeedStatusQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    Intent intent = new Intent(AccelerateActivity.this, BrowserActivity.class);
                    intent.putExtra("url", "file:///android_asset/help.html");
                    ActivityUtils.startActivity(intent);
                }
            });
        }
    }

    private void refreshSpeedStatus() {
        // Applies to sing-box only; the text shows how many keepalive guide steps are done, for
        // example "加速保护 2/5 已开启…", and the icon turns plain once all are done.
        if (AccelerationCoreController.activeCore(this) != AccelerationCore.SING_BOX) return;
        int done = KeepAliveGuide.doneCount(this);
        int total = KeepAliveGuide.total();
        boolean allSet = done == total;
        tvSpeedStatus.setText(allSet
                ? "加速保护已全部开启，尽情游戏吧"
                : "加速保护 " + done + "/" + total + " 已开启，可防止游戏中掉线");
        tvSpeedStatus.setTextColor(Color.parseColor(allSet ? "#66FFFFFF" : "#CCFFCC00"));
        tvSpeedStatus.setCompoundDrawablesWithIntrinsicBounds(allSet ? R.mipmap.ic_speed_status0 : R.mipmap.ic_speed_status2, 0, 0, 0);
        ivSpeedStatusQuestion.setVisibility(View.GONE);
    }

    // ===================== 保活引导浮窗 =====================

    private void showKeepAliveGuide(@NonNull KeepAlivePolicy.Scene scene) {
        // Only one guide popup at a time; its dismiss callback clears the reference and refreshes
        // the status line.
        if (keepAliveDialog != null && keepAliveDialog.isShowing()) return;
        keepAliveDialog = new KeepAliveGuideDialog(this, scene, () -> {
            keepAliveDialog = null;
            if (!speedTestResult.isShowDelay()) refreshSpeedStatus();
            return Unit.INSTANCE;
        });
        keepAliveDialog.showPopupWindow();
    }

    // ===================== 图片提示 =====================

    private boolean maybeShowImageHint(String step) {
        // Shows the configured image popup for a step only if it is enabled, the step is listed,
        // the per-day step counter hits a multiple of its interval, and the daily popup cap is not
        // reached.
        JSONObject cfg = CallebexApplication.popActConfig;
        if (cfg == null || cfg.getIntValue("open") != 1) return false;
        if (CallebexApplication.popPositions == null) return false;

        boolean found = false;
        for (int i = 0; i < CallebexApplication.popPositions.size(); i++) {
            String s = CallebexApplication.popPositions.getString(i);
            if (s != null && s.equals(step)) { found = true; break; }
        }
        if (!found) return false;

        int per = 0, times = 0;
        if (CallebexApplication.noticeConfig != null) {
            switch (step) {
                case "index": per = CallebexApplication.noticeConfig.getIntValue("index_per_times"); break;
                case "click_nice": per = CallebexApplication.noticeConfig.getIntValue("nice_click_per_times"); break;
                case "acce_success": per = CallebexApplication.noticeConfig.getIntValue("acce_success_per_times"); break;
            }
            times = CallebexApplication.noticeConfig.getIntValue("times");
        }

        String tag = step.toUpperCase() + "_TIMES_" + TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        // The counter is per step and per day, and it rises on every call even when nothing is
        // shown; with an interval of 3, only the 3rd, 6th, … calls of the day qualify.
        int count = SPUtils.getInstance().getInt(tag, 0) + 1;
        SPUtils.getInstance().put(tag, count, true);
        boolean should = per > 0 && count % per == 0;

        String popKey = "POP_ACT_TIMES_" + TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        int popCount = SPUtils.getInstance().getInt(popKey, 0);
        // A zero interval or zero daily cap never shows; the daily popup count goes up only when a
        // popup is shown.
        if (!should || times == 0 || popCount >= times) return false;

        SPUtils.getInstance().put(popKey, popCount + 1, true);
        JSONObject obj = new JSONObject();
        obj.put("img", cfg.getString("image_url"));
        obj.put("url", cfg.getString("link"));
        JSONArray arr = new JSONArray();
        arr.add(obj);
        new ImageHintDialog(mActivity, arr).show();
        return true;
    }

    /**
     * Reports the event, then collects installed non-pattern packages: none shows a manual-open
     * toast, several open a chooser, and exactly one is launched directly.
     */
    public void launchGameApp() {
        CallebexApi.reportStatisticsEvent("accelerate_success", "accelerate_success_" + CallebexApplication.appSettedGameName);
        List<String> pkgs = new ArrayList<>();
        List<LocalAppInfo> localAppInfos = new ArrayList<>();
        for (int j = 0; j < gameInfo.getGamePackageList().size(); j++) {
            String packKey = gameInfo.getGamePackageList().get(j);
            if (!packKey.contains("*") && AppUtils.isAppInstalled(packKey)) {
                pkgs.add(packKey);
                try {
                    ApplicationInfo applicationInfo = Utils
                            .getApp().getPackageManager()
                            .getApplicationInfo(packKey, 0);
                    final CharSequence title = Utils
                            .getApp().getPackageManager()
                            .getApplicationLabel(applicationInfo);
                    Drawable icon = Utils
                            .getApp().getPackageManager()
                            .getApplicationIcon(applicationInfo);
                    // A package that disappears between the install check and this lookup is
                    // skipped for the chooser but stays in pkgs.
                    localAppInfos.add(new LocalAppInfo(icon, title.toString(), packKey));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        if (pkgs.size() == 0) {
            AppLogUtil.Companion.onEventGameStart(gameInfo, false, "no_installed_package");
            ToastUtils.showShort("此游戏暂不支持自动启动，请返回桌面自行打开");
        } else if (pkgs.size() > 1) {
            AppLogUtil.Companion.onEventGameStart(gameInfo, true, "choose_package");
            new AcceleratorStartWhichAppDialog(this, gameInfo, localAppInfos).showPopupWindow();
        } else {
            boolean launched = SystemUtils.launchApp(mActivity, pkgs.get(0));
            AppLogUtil.Companion.onEventGameStart(gameInfo, launched, launched ? "" : "open_failed");
            if (!launched) {
                ToastUtils.showShort("此游戏自动启动失败，请返回桌面自行打开");
            }
        }
    }

    /**
     * Preference key for the last download code, read in initData for the copy button.
     */
    public static final String SP_DOWNLOAD_CODE_KEY = "SP_DOWNLOAD_CODE";

    /**
     * Fetches a new download code and expiry; on code 0 it stores both and shows the countdown,
     * otherwise it shows the used-up state and toasts the message only for a manual refresh.
     */
    void refreshDownloadCode(boolean isFromRefresh) {
        CallebexApi.getGamesJsonQuick(new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSON.parseObject(StringCipher.decode(result));
                int code = jsonObject.getInteger("code");
                String msg = jsonObject.getString("msg");
                if (code == 0) {
                    JSONObject resultObj = jsonObject.getJSONObject("result");
                    downloadCode = resultObj.getString("down_key");
                    downloadExpireDate = resultObj.getString("down_expire_date");
                    SPUtils.getInstance().put(SP_DOWNLOAD_CODE_KEY, downloadCode);
                    SPUtils.getInstance().put(expiredDateKey, downloadExpireDate);
                    showDownloadCodeCountdown();
                } else {
                    showDownloadCodeUsedUp();
                    if (isFromRefresh) {
                        ToastUtils.showShort(msg);
                    }
                }
            }
        });
    }

    /**
     * Returns the stop result: elapsed seconds, game id and name, connected seconds and the
     * switching flag from the launch intent.
     */
    void finishWithResult(boolean success, int secondsTime) {
        Intent intent = new Intent();
        intent.putExtra("accelerateTime", secondsTime);
        intent.putExtra("game_id", gameInfo.game_id);
        intent.putExtra("game_name", gameInfo.game_name);
        intent.putExtra(SUCCESS_SECONDS_EXTRA, successSeconds);
        intent.putExtra(SWITCHING_GAME_EXTRA, getIntent().getBooleanExtra(SWITCHING_GAME_EXTRA, false));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns a failure with its code and the game's failure streak from AccelFailStreak; with no
     * game the streak is reported as 1.
     */
    void finishWithFailure(String errorCode) {
        Intent intent = new Intent();
        intent.putExtra("type", ACCEL_FAILED_TYPE);
        intent.putExtra("error_code", errorCode);
        intent.putExtra(FAIL_STREAK_EXTRA,
                gameInfo == null ? 1 : AccelFailStreak.onFailed(gameInfo.game_id));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Requests the download link for the first child game and opens it with a view intent.
     */
    @OnClick(R.id.tvDownloadApp)
    public void onDownloadAppClicked(View view) {
        CallebexApi.getGameDownload("gid=" + ((ChildGameInfo)gameInfo.getChildGameList().get(0)).getGame_id() + "&uid=" + CallebexApplication.uid
                + "&version=" + SystemUtils.getVersionName(CallebexApplication.appContext), new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("获取下载链接失败:" + ex.toString());
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSON.parseObject(StringCipher.decode(result));
                JSONObject resultObj = jsonObject.getJSONObject("result");
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    resultObj.getString("download_type");
                    String download_url = resultObj.getString("download_url");

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(download_url);
                    intent.setData(content_url);
                    ActivityUtils.startActivity(intent);
                } else {
                    ToastUtils.showShort("error:484" + jsonObject.getString("msg"));
                }
            }
        });
    }

    private class LaunchCheckThread extends Thread {

        @Override
        public void run() {
            CallebexApi.reportStatisticsEvent("accelerate_success", "accelerate_success_" + CallebexApplication.appSettedGameName);
            List<String> pkgList = listInstalledPackages();
            if (pkgList != null && pkgList.size() != 0) {
                if (pkgList.size() == 1) {
                    final String pkg = pkgList.get(0);
                    if ("*".equals(pkg)) {
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // 启动该游戏
                            boolean launch = SystemUtils.launchApp(AccelerateActivity.this.mActivity, pkg);
                            if (!launch) {
                                Toast toast = Toast.makeText(x.app(), "您设备上未找到——" + CallebexApplication.appSettedGameName + "，请先下载安装！",
                                        Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0); // 中间显示
                                toast.show();
                            }
                        }
                    });
                }
            }
        }
    }

    private List<String> listInstalledPackages() {
        if (CallebexApplication.planArray == null) {
            return null;
        }
        List<String> packageList = new ArrayList<>();
        List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < CallebexApplication.planArray.size(); i++) {
            if (i == 0) {
                String bsPackage = CallebexApplication.planArray.getString(i);
                int index = bsPackage.indexOf(".*");
                if (bsPackage.indexOf(".*") == -1) {
                    if (AppUtils.isAppInstalled(this.gameInfo.getPhonePackageList().get(0))) {
                        packageList.add(bsPackage);
                    }
                } else {
                    String name = bsPackage.substring(0, index);
                    for (int a = 0; a < installedPackages.size(); a++) {
                        PackageInfo packageInfo = installedPackages.get(a);
                        String installedPgkName = packageInfo.packageName;
                        if (installedPgkName.contains(name)) {
                            packageList.add(installedPgkName);
                        }
                    }
                }
            }
        }
        return packageList;
    }

    /**
     * The receiver registered in initData is removed here in onDestroy.
     */
    private void unregisterReceiver() {
        if(statusReceiver != null)
        unregisterReceiver(statusReceiver);
    }

    /**
     * The persisted IP is passed on as clientIp, and the game's proxy type is stored as the game
     * sequence.
     */
    private void startGameWithIp(GameInfo gameInfo, String hostIp) {
        saveGameSelection(gameInfo.getGame_id(), gameInfo.getGame_name(), hostIp, gameInfo.getProxyType());
    }

    @OnClick(R.id.tvSpeedStatus)
    public void onSpeedStatusClick() {
        ActivityUtils.startActivity(SpeedTestActivity.class);
    }

    void showDownloadCodeExpired() {
        tvDownloadCode.setText("下载码已超时，请刷新");
        tvCopyCode.setVisibility(View.INVISIBLE);
        tvCodeRemainTime.setVisibility(View.INVISIBLE);
        ivRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Shows minutes left, with zero or less shown as 1; for example, 5 minutes left reads
     * "5分钟后到期".
     */
    void showDownloadCodeCountdown() {
        long curTime = System.currentTimeMillis();
        long endTime = TimeUtils.string2Millis(downloadExpireDate);
        int min = (int) (endTime - curTime) / 1000 / 60;
        remainTimeText = (min <= 0 ? 1 : min) + "分钟后到期";
        tvDownloadCode.setText(downloadCode);
        tvCopyCode.setVisibility(View.VISIBLE);
        tvCodeRemainTime.setText(remainTimeText);
        tvCodeRemainTime.setVisibility(View.VISIBLE);
        ivRefresh.setVisibility(View.INVISIBLE);
    }

    void showDownloadCodeUsedUp() {
        tvDownloadCode.setText("今日已用完");
        tvCodeRemainTime.setVisibility(View.INVISIBLE);
        tvCopyCode.setVisibility(View.INVISIBLE);
        ivRefresh.setVisibility(View.INVISIBLE);
    }

    /**
     * An unparsable expiry (-1) triggers a silent refetch; a code counts as expired only once it
     * is more than 1 second past its end time.
     */
    void checkDownloadCodeExpiry() {
        long endTime = TimeUtils.string2Millis(downloadExpireDate);
        if (endTime == -1) {
            refreshDownloadCode(false);
            return;
        }
        long curTime = System.currentTimeMillis();
        if (endTime < curTime - 1000) {
            showDownloadCodeExpired();
        } else {
            showDownloadCodeCountdown();
        }
    }

    @OnClick(R.id.tvCustomerService)
    public void onCustomerServiceClicked(View v) {
        MyWebViewUtils.INSTANCE.startDefaultBrowser(this, CallebexApi.customerServiceUrl);
    }

    @OnClick(R.id.ivShare)
    public void onShareClick() {
        startActivity(new Intent(mActivity, ShareActivity.class));
    }

    /**
     * The stop timeout is removed first so it cannot run on a destroyed screen; a pending sing-box
     * start is cancelled only on a real finish (not a configuration change) with no core active,
     * and the binding is kept across configuration changes.
     */
    @Override
    protected void onDestroy() {
        if (tvStopSpeed != null) tvStopSpeed.removeCallbacks(stopTimeoutRunnable);
        super.onDestroy();
        if (singBoxStarter != null && isFinishing()
                && !isChangingConfigurations()
                && !AccelerationCoreController.isAnyCoreActive(this)) {
            singBoxStarter.cancel();
        }
        if (isFinishing()) releaseService();
        CallebexApplication.accelerateActivity = null;
        unregisterReceiver();

        if (animationDrawable!=null)
        animationDrawable.stop();
        if (waveView!=null)
            waveView.stopWave();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so its login and share flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For this request code, the grant is logged and an open keepalive guide refreshes so it
        // can show the new permission state.
        if (requestCode == 1015) {
            boolean granted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            AppLogUtil.Companion.onEventNoticePermission(granted);
            if (keepAliveDialog != null && keepAliveDialog.isShowing()) keepAliveDialog.refresh();
        }
    }
}
