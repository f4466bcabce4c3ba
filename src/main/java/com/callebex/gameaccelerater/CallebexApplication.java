/*
 * Holds the app's process-wide state in static fields and starts the app. attachBaseContext calls
 * ApkVerifier.verify first. onCreate then loads the saved login and chosen game from the
 * "game_acc_static" preferences into those fields and registers activity lifecycle hooks. Only in
 * the main process does it start MMKV and the Umeng pre-init. initSdks runs once, and only in the
 * main process after privacy agreement; it sets up sharing, WeChat, the xUtils database, ads and
 * APM, then requests the game list. Screens and models swap the static game lists, rule arrays and
 * view references through plain getters and setters.
 */
package com.callebex.gameaccelerater;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDexApplication;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.CrashUtils;
import com.ll.core.rule.bean.OptimalEntranceExit;
import com.callebex.base.AppConfig;
import com.callebex.bean.AppInfoConfig;
import com.callebex.bean.GameInfo;
import com.callebex.gameaccelerater.core.telemetry.AccelerationTelemetry;
import com.callebex.gameaccelerater.model.GetGameListAndIspModel;
import com.callebex.gameaccelerater.myutils.apm.ApmUtils;
import com.callebex.gameaccelerater.myutils.apm.ApmTracer;
import com.callebex.gameaccelerater.myutils.channel.MyChannelUtil;
import com.callebex.gameaccelerater.myutils.honor.HonorLoginUtil;
import com.callebex.gameaccelerater.wxapi.WXPayEntryActivity;
import com.callebex.regiterlogin.LoadingActivity;
import com.callebex.util.LibState;
import com.callebex.util.MySpUtils;
import com.callebex.util.UtilsKt;
import com.callebex.util.ad.AdUtils;
import com.callebex.util.customer.MeiqiaBridge;
import com.callebex.util.EdgeToEdgeHelper;
import com.callebex.util.umeng.MyUmengUtils;
import com.callebex.webserver.CallebexApi;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Extends MultiDexApplication so classes spread across several dex files can load on older
 * devices. Almost every field below is static, so any code can reach it without holding this
 * instance.
 */
public class CallebexApplication extends MultiDexApplication {
    public static String token;
    public static String uid;
    public static String password;
    public static String countryCode;
    public static String userName;
    public static String phoneCountryCode;
    public static String phone;
    public static String productName;
    public static String email;
    public static String cachedRegion;
    public static String cachedRegionCode;
    public static String expireDate;
    public static String alipayId;
    public static String cachedMessage;
    public static String cachedExtra;
    /**
     * Stays null until onCreate opens "game_acc_static", so static readers must run after the
     * application's onCreate.
     */
    public static SharedPreferences prefs;
    public static String obscureUid;
    public static String qqId;
    public static String cachedTag;
    public static AppInfoConfig appInfoConfig = new AppInfoConfig();
    /**
     * Starts at false, and an active observer of this LiveData receives that current value as soon
     * as it subscribes.
     */
    public static MutableLiveData<Boolean> loginState = new MutableLiveData<>(false);
    public static String cachedSecret = "";
    public static int  appLaunchCount = 0;
    /**
     * Set in onCreate from getApplicationContext. saveError and saveDeletedGameIds dereference it,
     * so calling them before onCreate throws NullPointerException.
     */
    public static Context appContext;
    public static boolean isReady;

    /**
     * Runs before attachBaseContext, so only calls that need no Context can go here; page-load
     * tracing is switched on first.
     */
    public CallebexApplication() {
        ApmTracer.enablePageLoadTrace();

        // 记录 App 初始化 Trace
        ApmTracer.traceAppInit(true);
        // The start and end marks of the init trace are recorded back to back, so this span covers
        // only the time between these two calls.
        ApmTracer.traceAppInit(false);
    }

    public static String loginType;
    public static String cachedCode = "";
    /**
     * Plain HashMap of string keys to lists of (long, long) pairs, with no locking of its own;
     * callers on different threads must coordinate access themselves.
     */
    public static Map<String, ArrayList<Pair<Long, Long>>> intervalRecords = new HashMap<>();
    public static Queue<Long> checkCodeRequestTimes = new LinkedList<>();
    public static boolean isRepeat = false;
    public static boolean hasBooted = false;
    public static int timeoutMs = 300;
    public static int retryCount;
    public static int lastResultCode;
    public static int retryLimit = 10;
    public static boolean isAutoAccelerate = true;
    public static int versionCode = 1;

    /**
     * Instance flag that is read and set only inside the synchronized initSdks, so a completed SDK
     * setup is never repeated in this process.
     */
    private boolean sdksInitialized = false;

    public static boolean isDebugMode = false;
    public static LoadingActivity loadingActivity;

    public static List<String> selectedGameNames = new ArrayList<>();

    public static OptimalEntranceExit optimalRule = null;
    public static List<OptimalEntranceExit> exitRules = new ArrayList<>();
    public static ArrayList<ArrayList<OptimalEntranceExit>> exitRuleGroups = new ArrayList<>();

    public static int pingCount = 0;

    public static int lastSelectedIndex = 0;
    /**
     * The -1 defaults of this field and the next one are overwritten in onCreate by the stored
     * values, which fall back to 0, not -1, when the keys are absent.
     */
    public static int appSettedGameId = -1;
    public static int appGameSequence = -1;
    public static int pendingGameId = -1;
    public static String pendingGameName = "";
    public static String appSettedGameName = "";
    public static boolean isLogined;

    public static AccelerateActivity accelerateActivity;

    // Acceleration state 0 idle, 1 starting, 2 connected; the last game started; the server's four delay tiers (built-in tiers when unset).
    public static int accelState = 0;
    public static int lastGameId = -1;
    public static JSONArray speedStatusTips;
    /**
     * volatile makes a newly assigned list visible to other threads at once, but add and remove on
     * the list itself remain unsynchronised.
     */
    public static volatile ArrayList<GameInfo> allGames = new ArrayList<>();
    public static volatile List<GameInfo> recommendedGames = new ArrayList<>();
    public static List<GameInfo> favoriteGames = new ArrayList<>();
    public static ArrayList<GameInfo> searchGames = new ArrayList<>();
    public static List<GameInfo> downloadedGames = new ArrayList<>();
    public static List<GameInfo> acceleratingGames = new ArrayList<>();
    public static ArrayList<GameInfo> ruleGames = new ArrayList<>();
    public static ArrayList<GameInfo> hotSearchGames = new ArrayList<>();
    public static ArrayList<GameInfo> localGames = new ArrayList<>();
    public static List<GameInfo> deletedGames = new ArrayList<>();
    public static List<String> deletedGameIds = new ArrayList<>();

    public static JSONObject popActConfig;
    public static JSONObject noticeConfig;
    public static JSONArray popPositions;
    public static JSONArray hotGamesJson;

    /**
     * The setters here and below store the given reference without copying it, so later changes
     * made through the caller's array show up here too.
     */
    public static JSONArray gameConfigArray = new JSONArray();

    public static void setGameConfigArray(JSONArray array){
        gameConfigArray = array;
    }

    public static JSONArray getGameConfigArray(){
        return gameConfigArray;
    }

    public static JSONArray gameRuleArray = new JSONArray();

    public static void setGameRuleArray(JSONArray array){
        gameRuleArray = array;
    }

    public static JSONArray getGameRuleArray(){
        return gameRuleArray;
    }

    public static void setRuleGames(ArrayList<GameInfo> array){
        ruleGames = array;
    }

    public static List<GameInfo> getRuleGames(){
        return ruleGames;
    }

    public static JSONArray recentArray = new JSONArray();

    public static void setRecentArray(JSONArray array){
        recentArray = array;
    }

    public static JSONArray getRecentArray(){
        return recentArray;
    }

    public static JSONArray planArray = new JSONArray();

    public static void setPlanArray(JSONArray array){
        planArray = array;
    }

    public static JSONArray getPlanArray(){
        return planArray;
    }

    /**
     * The view set here stays referenced from this static field until a later setter call replaces
     * it.
     */
    public static ListView searchListView;

    public static void setSearchListView(ListView listView){
        searchListView = listView;
    }

    public static ListView getSearchListView(){
        return searchListView;
    }

    public static ListView gameListView;

    public static void setGameListView(ListView listView){
        gameListView = listView;
    }

    public static ListView getGameListView(){
        return gameListView;
    }

    public static ListView appListView;

    public static void setAppListView(ListView listView){
        appListView = listView;
    }

    public static ListView getAppListView(){
        return appListView;
    }

    public static ListView settingsListView;

    public static void setSettingsListView(ListView listView){
        settingsListView = listView;
    }

    public static ListView getSettingsListView(){
        return settingsListView;
    }

    public static ViewPager mainPager;


    public static void setMainPager(ViewPager viewPager){
        mainPager = viewPager;
    }

    public static ViewPager getMainPager(){
        return mainPager;
    }

    /**
     * Adds are serialised on the CallebexApplication class lock because exitRules is a plain
     * ArrayList.
     */
    public synchronized static void addExitRule(OptimalEntranceExit exitRule) {
        exitRules.add(exitRule);
    }

    public static DbManager dbManager;
    public static String updateDir;

    public static long appStartTime;
    public static void setAppStartTime(long time) {
        appStartTime = time;
    }

    public static long getAppStartTime(){
        return appStartTime;
    }

    public static void setHotSearchGames(ArrayList<GameInfo> array){
        hotSearchGames = array;
    }

    public static List<GameInfo> getHotSearchGames(){
        return hotSearchGames;
    }

    public static void setSearchGames(ArrayList<GameInfo> array){
        searchGames = array;
    }

    public static List<GameInfo> getSearchGames(){
        return searchGames;
    }

    private String getCurrentProcessName() {
        // Matches this process's pid against the running processes that ActivityManager reports.
        // Returns null when the service is unavailable or no entry matches, which isMainProcess
        // treats as not the main process.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    private void resetLibState() {
        // Switches LibState.enabled off at every application start, before any SDK setup can run.
        LibState.enabled = false;
    }

    private boolean isMainProcess(String processName) {
        // The main process is named exactly like the package; a process declared with
        // android:process carries a suffix such as ":push" and fails this check. A null name also
        // fails.
        return processName != null && processName.equals(getPackageName());
    }

    /**
     * Clears only the in-memory copies. The token and uid in "game_acc_static" are untouched and
     * will be reloaded on the next onCreate. Fields such as obscureUid, expireDate, productName
     * and cachedRegion keep their values.
     */
    public static void clearSessionFields() {
        token = null;
        uid = null;
        password = null;
        countryCode = null;
        userName = null;
        phoneCountryCode = null;
        phone = null;
        email = null;
        qqId = null;
        cachedTag = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so it works on the raw base context before this
        // Application has one attached.
        ApkVerifier.verify(base);
        // 记录 attachBaseContext 阶段 trace
        ApmTracer.traceAppAttachBaseContext(true);

        super.attachBaseContext(base);

        ApmTracer.traceAppAttachBaseContext(false);
    }

    @Override
    public Resources getResources() {
        // Pins the font scale: when the system scale differs from 1.0, the configuration is reset
        // to defaults and applied, so text ignores the user's font-size setting. For example, a
        // user scale of 1.3 is reset to 1.0 on the next call, while a scale of 1.0 leaves the
        // resources untouched.
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration.fontScale != 1.0f) {
            // Called only for its side effect of resetting the scale; the returned Resources
            // object is not needed.
            getResources();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        // 记录 onCreate 执行 Trace
        ApmTracer.traceAppOnCreate(true);


        super.onCreate();
        CallebexApi.init(this);
        // 添加页面生命周期监听
        registerActivityCallbacks();
        appContext = getApplicationContext();
        CrashUtils.init();
        resetLibState();
        // Session values load in every process, before the main-process check. Missing keys read
        // as an empty string, 0 or false.
        prefs = getSharedPreferences("game_acc_static", Context.MODE_PRIVATE);
        // A single shared editor; nothing written through it is persisted until someone calls
        // apply or commit on it.
        prefsEditor = prefs.edit();
        token = prefs.getString("token", "");
        uid = prefs.getString("uid", "");
        obscureUid = prefs.getString("obscure_uid", "");
        appSettedGameId = prefs.getInt("app_setted_game_id", 0);
        appGameSequence = prefs.getInt("app_game_sequence", 0);
        appSettedGameName = prefs.getString("app_setted_game_name", "");
        isLogined = prefs.getBoolean("is_logined", false);
        isInvitePoped = prefs.getBoolean("is_invite_poped", false);

        String processName = getCurrentProcessName();
        if (isMainProcess(processName)) {
            //清除敏感数据：移除保存的密码
            getSharedPreferences("callebex_accelarater", MODE_PRIVATE).edit().remove("password").apply();
            MMKV.initialize(getApplicationContext());
            // Umeng pre-init runs before the privacy check; the full Umeng init happens later
            // inside initSdks.
            MyUmengUtils.INSTANCE.preInit(this, "YOUR_UMENG_APP_KEY", UtilsKt.getWalleChannel(this));
            // SDKs start here only if agreement was already given; otherwise initSdks must be
            // called after the user agrees, and it repeats this check itself.
            if (MySpUtils.Privacy.INSTANCE.getIsAgree()){
                initSdks();
            }
            // Any exception from the telemetry hook is swallowed so it cannot abort application
            // startup.
            try {
                // Notify telemetry layer after main-process init.
                AccelerationTelemetry.onApplicationReady();
            } catch (Exception ignored) {
            }
        }
        ApmTracer.traceAppOnCreate(false);
    }

    void initDatabase() {
        // Opens gameacc.db at schema version 7 through xUtils. A new GameInfo column needs an
        // addColumn block in onUpgrade and a higher version number, or existing installs never get
        // the column.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("gameacc.db")
                .setDbVersion(7)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL提升并发读写
                        SQLiteDatabase database = db.getDatabase();
                        // Write-ahead logging lets reads proceed while a write commits, and adds
                        // -wal and -shm files beside the database.
                        database.enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // Adds the same fixed list of columns whatever oldVersion and newVersion are.
                    // Each addColumn has its own try block, so one that fails, for example because
                    // the column already exists, only prints a stack trace and the remaining
                    // columns are still added.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // 增加 proxyType 字段
                        try {
                            db.addColumn(GameInfo.class, "proxyType");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 game_download_url 字段
                        try {
                            db.addColumn(GameInfo.class, "game_download_url");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 phonePackages 字段
                        try {
                            db.addColumn(GameInfo.class, "phonePackages");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 child_games 字段
                        try {
                            db.addColumn(GameInfo.class, "child_games");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 child_games_index 字段
                        try {
                            db.addColumn(GameInfo.class, "child_games_index");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 canDownload 字段
                        try {
                            db.addColumn(GameInfo.class, "canDownload");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 is_hot_search 字段
                        try {
                            db.addColumn(GameInfo.class, "is_hot_search");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 need_match_local 字段
                        try {
                            db.addColumn(GameInfo.class, "need_match_local");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        try {
                            db.addColumn(GameInfo.class, "qq_group");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 clientGameIps 字段
                        try {
                            db.addColumn(GameInfo.class, "clientGameIps");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 gamePackages 字段
                        try {
                            db.addColumn(GameInfo.class, "gamePackages");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 增加 supplementaryGamePackages 字段
                        try {
                            db.addColumn(GameInfo.class, "supplementaryGamePackages");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });

        try {
            // If opening fails, the stack trace is printed and dbManager keeps its previous value,
            // which is null on a first start, so database users must cope with a null manager.
            dbManager = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * Synchronized on this Application, so two callers cannot run setup at the same time. The
     * early returns leave sdksInitialized false, so a call made before agreement, or from another
     * process, does not block a later call that succeeds.
     */
    public synchronized void initSdks() {
        if (sdksInitialized) {
            return;
        }
        String processName = getCurrentProcessName();
        if (!isMainProcess(processName)) {
            return;
        }
        if (!MySpUtils.Privacy.INSTANCE.getIsAgree()) {
            return;
        }
        UtilsKt.initChannelNameAndGoogleVersion(this);
        ZXingLibrary.initDisplayOpinion(this);
        // This test, and the one before the ad setup, repeats the main-process check at the top of
        // the method; other processes have already returned there, so both hold whenever they are
        // reached.
        String processNamePush = getCurrentProcessName();
        boolean isMainProcessPush = isMainProcess(processNamePush);
        if (isMainProcessPush && MyChannelUtil.INSTANCE.isHonorChannel()) {
            HonorLoginUtil.INSTANCE.init(MySpUtils.Privacy.INSTANCE.getIsAgree());
        }
        //QQ微信设置
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMShareAPI.get(this); //初始化U-Share API
        // Update files go to the external cache when storage is mounted and that directory exists,
        // otherwise to internal cache; both paths end in "/update/".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && getExternalCacheDir() != null) {
            updateDir = getExternalCacheDir().toString() + "/update/";
        } else {
            updateDir = getCacheDir().toString() + "/update/";
        }
        // x.Ext.init must run before initDatabase, which opens the database through x.getDb.
        x.Ext.init(this); //xUtils 初始化

        initDatabase();
        UMShareConfig config = new UMShareConfig();
        // Makes U-Share ask for authorisation again whenever it fetches user info.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        //第一个参数是应用上下文，第二个参数是你申请的微信平台appid
        WXPayEntryActivity.wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        WXPayEntryActivity.wxApi.registerApp("YOUR_WECHAT_APP_ID");


        MeiqiaBridge.INSTANCE.init(appContext);
        String processNameAd = getCurrentProcessName();
        boolean isMainProcessAd = isMainProcess(processNameAd);
        // 初始化广告SDK
        if (isMainProcessAd) {
            // The ad SDK gets a flag for whether AppConfig.deviceId contains "honor"; deviceId
            // must be non-null by now, or contains throws.
            boolean isHonor = AppConfig.deviceId.contains("honor");
            AdUtils.INSTANCE.initAd(this, isHonor);
            // Both APM setup calls run before the two start calls.
            ApmUtils apmUtils = ApmUtils.INSTANCE;
            apmUtils.init(this, this);
            apmUtils.initApmInsight(this, this);
            apmUtils.startApmCrash();
            apmUtils.startApmInsight();
            MyUmengUtils.INSTANCE.init(this);
            // The game list request starts only after every SDK above is set up.
            GetGameListAndIspModel.INSTANCE.request();
        }
        // Set last, so an exception part way through leaves the flag false; a later call then
        // repeats the whole setup from the start.
        sdksInitialized = true;
    }

    /**
     * Registered from onCreate in every process, before the main-process check.
     */
    void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedofInstanceState) {
                // Runs before the activity's own onCreate, so fits-system-windows is off before
                // its layout is inflated; applyEdgeToEdge follows in onActivityCreated.
                EdgeToEdgeHelper.disableFitsSystemWindows(activity);
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // 每当一个 Activity 被创建时，自动应用边到边设置
                EdgeToEdgeHelper.applyEdgeToEdge(activity);
                // 手动记录 Activity onCreate 执行 Trace
                ApmTracer.traceActivity(activity.getLocalClassName(), "onCreate", true);
                // As in the constructor, the start and end marks are recorded together, so this
                // span does not measure the activity's own onCreate work.
                ApmTracer.traceActivity(activity.getLocalClassName(), "onCreate", false);
            }
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // 记录 onStart 执行 Trace
                ApmTracer.traceActivity(activity.getLocalClassName(), "onStart", true);
                ApmTracer.traceActivity(activity.getLocalClassName(), "onStart", false);
            }

            // Besides the onResume span, this callback opens an onWindowFocusChanged trace whose
            // end mark is not recorded in any of these callbacks.
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // 记录 onResume 执行 Trace
                ApmTracer.traceActivity(activity.getLocalClassName(), "onResume", true);
                ApmTracer.traceActivity(activity.getLocalClassName(), "onResume", false);

                // 开始记录窗口焦点变化 Trace
                ApmTracer.traceActivity(activity.getLocalClassName(), "onWindowFocusChanged", true);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Activity 进入 onPause（暂停）时回调
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Activity 进入 onStop 时回调，此时 Activity 完全不可见
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                // Activity 可能被系统销毁前，调用此方法保存状态
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Activity 完全销毁前回调

            }

        });
    }

    public static boolean isInvitePoped;
    public static SharedPreferences.Editor prefsEditor;

    public static void saveError(String err) {
        // Stores only the latest error, replacing any earlier one. commit writes synchronously, so
        // on the main thread it blocks until the disk write finishes.
        SharedPreferences.Editor editor = appContext.getSharedPreferences("callebex_accelarater", MODE_PRIVATE).edit();

        editor.putString("error", err);
        editor.commit();

    }

    public static void saveDeletedGameIds() {
        // A null or empty list returns without writing, so an emptied list never overwrites the
        // stored ids.
        if(deletedGameIds == null || deletedGameIds.size() == 0)
            return;

        String joinedIds = "";

        // Builds a comma-separated string with no trailing comma; for example, ids "12" and "7"
        // give "12,7".
        for(int i = 0; i < deletedGameIds.size(); i++) {
            if(i == deletedGameIds.size() - 1)
                joinedIds = joinedIds + deletedGameIds.get(i);
            else
                joinedIds = joinedIds + deletedGameIds.get(i) + ",";
        }

        SharedPreferences preferences = appContext.getSharedPreferences("callebex_accelarater", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("deleted_game_ids", joinedIds);
        // Stored in "callebex_accelarater" and written synchronously with commit.
        editor.commit();
    }
}
