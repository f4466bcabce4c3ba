/*
 * Runs the app's main tabbed screen and drives each acceleration session from it. onCreate builds
 * the views, starts WhiteService and a static heartbeat timer, registers two broadcast receivers,
 * and sends several server requests whose replies fill static fields of CallebexApplication and
 * MainActivity. When the entrance-exit finish broadcast arrives and no VPN is connected, a UDP
 * probe goes to each entrance. A worker thread then waits for the speed gauge, enables the VPN,
 * refreshes AccelerateFragment on the UI thread and may auto-launch the matched game. The
 * heartbeat either refreshes entrance tokens and probes again, or shows a kick dialog that logs
 * the user out. onDestroy undoes the receivers, the service and the timer.
 */
package com.callebex.gameaccelerater;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.api.ApiClient;
import com.callebex.core.control.AccelerateController;
import com.callebex.core.callebex.CallebexCore;
import com.callebex.core.callebex.CallebexPacket;
import com.callebex.core.callebex.OptimalEntranceExit;
import com.callebex.core.service.HijackVpnService;
import com.callebex.core.tcpip.CommonMethods;
import com.callebex.core.tcpip.IPHeader;
import com.callebex.core.tcpip.UDPHeader;
import com.callebex.gameselect.GameSelectActivity;
import com.callebex.regiterlogin.NewLoginActivity;
import com.callebex.util.CustomDialog;
import com.callebex.util.AppLogger;
import com.callebex.util.DeviceUtil;
import com.callebex.util.StringCipher;
import com.callebex.util.ThreadHelper;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

/**
 * Handles clicks for the four bottom tabs. The static instance, URL and timer fields are shared
 * across the process, so a second instance replaces instance and reuses the keep-alive timer that
 * is already running.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created activity.
     */
    public static MainActivity instance;
    /**
     * Both path fields are filled only by downloadOrInstallUpdate. downloadUpdateApk reads them,
     * so it must run after downloadOrInstallUpdate has set them.
     */
    public String apkFilePath;
    public String apkDirectory;
    /**
     * Static so one heartbeat serves every activity instance. startKeepAlive schedules only while
     * keepAliveTimer is null, and stopKeepAlive resets both fields to null so that a later start
     * works again.
     */
    public static TimerTask keepAliveTask;
    public static Timer keepAliveTimer;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private LinearLayout tabAccelerate, tabPurchase, tabQuestion, tabPersonal;
    private ImageButton accelerateImg, purchaseImg, questionImg, personalImg;
    private TextView accelerateText, purchaseText, questionText, personalText;
    private LinearLayout accelerateHighlight, purchaseHighlight, questionHighlight, personalHighlight;
    /**
     * The page URLs stay empty strings until a fetchLoginInfo reply with code 0 arrives. After
     * that, a key missing from the reply sets its field to null, which is why the login launch
     * checks loginUrl for null.
     */
    public static String loginUrl = "";
    public static String payUrl = "";
    public static String endUrl = "";
    public static String logoutUrl = "";
    /**
     * Used only for the store URI in openMarketPage. It is a literal, separate from
     * getPackageName(), which matchesOwnSignature uses instead.
     */
    private final String packageName = "com.callebex.gameaccelerater";

    /**
     * The only page of the pager, created in initViewPager. Most acceleration helpers here read
     * and write its public views and flags directly.
     */
    public AccelerateFragment accelerateFragment;

    /**
     * The order of steps matters. findViews must run before setTabClickListeners and initViewPager
     * because both use the found views, and DeviceUtil.init runs before initLogger and
     * uploadDeviceInfo, which read device data. The two receivers registered here are unregistered
     * in onDestroy, so those calls must stay paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallebexCore.getInstance().init();
        setContentView(R.layout.activity_main);
        findViews();
        setTabClickListeners();
        initViewPager();
        CallebexApplication.mainActivity = this;

        instance = this;

        DeviceUtil.init(this);
        initLogger();
        uploadDeviceInfo();
        // The first heartbeat fires two minutes after this call. A timer left running by an
        // earlier instance is kept rather than scheduled a second time.
        startKeepAlive();
        startService(new Intent(getApplicationContext(), WhiteService.class));
        registerReceiver(entranceExitFinishReceiver, new IntentFilter("EntranceExiteFinish"));
        registerReceiver(entranceExitErrorReceiver, new IntentFilter("EntranceExiteError"));
        fetchAccountName();
        fetchIntervalAndRank();
        // Binds the uid to the device MAC address. As with the other encrypted endpoints here, the
        // reply is decoded with StringCipher before JSON parsing.
        ApiClient.bindMac("uid=" + CallebexApplication.uid + "&mac=" + DeviceUtil.getMacAddress(), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                String utf8String = StringCipher.decode(responseString);
                JSONObject response = JSONObject.parseObject(utf8String);
                int code = response.getInteger("code");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

        });
        // Fetches the page URLs with startLogin true, so a successful reply that contains a login
        // URL opens BrowserActivity on top of this screen.
        fetchLoginInfo("uid=" + CallebexApplication.uid + "&pid=callebex&platform=android&version=" + DeviceUtil.getVersionName(this), true);
        // Gift flow in two steps. type=1 asks whether a gift is available, and only code 0 shows
        // the claim dialog. Pressing its button sends type=2, whose reply text is shown as a
        // toast: giftMsg on success, msg otherwise.
        ApiClient.requestGift("uid=" + CallebexApplication.uid + "&type=1", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                String dec = StringCipher.decode(responseString);
                JSONObject json = JSONObject.parseObject(dec);
                int code = json.getInteger("code");
                if (code == 0) {
                    String msg = json.getJSONObject("result").getString("giftMsg");
                    CustomDialog.Builder b = new CustomDialog.Builder(MainActivity.this);
                    b.setMessage("您的账号" + msg + "体验时间,可立即领取");
                    b.setPositiveButton("领取", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ApiClient.requestGift("uid=" + CallebexApplication.uid + "&type=2", new ApiClient.ApiCallback() {
                                @Override
                                public void onSuccess(String responseString) {
                                    super.onSuccess(responseString);
                                    String dec = StringCipher.decode(responseString);
                                    JSONObject json = JSONObject.parseObject(dec);
                                    int code = json.getInteger("code");
                                    if (code == 0) {
                                        String msg = json.getJSONObject("result").getString("giftMsg");
                                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        String msg = json.getString("msg");
                                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    super.onError(ex, isOnCallback);
                                }
                            });
                        }
                    });
                    b.create().show();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Requests the four page URLs and stores them in the static fields when the code is 0.
     * onCreate calls it with startLogin true, and the acceleration thread calls it with false plus
     * a gid parameter, so only the onCreate call can open the browser. Errors are ignored and keep
     * the earlier URLs.
     */
    void fetchLoginInfo(String params, final boolean startLogin) {
        ApiClient.getPageUrls(params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                String dec = StringCipher.decode(responseString);
                JSONObject json = JSONObject.parseObject(dec);
                // getInteger returns an Integer, so a reply without a code key fails when it is
                // unboxed to int.
                int code = json.getInteger("code");
                if (code == 0) {
                    JSONObject result = json.getJSONObject("result");
                    loginUrl = result.getString("login");
                    payUrl = result.getString("pay");
                    endUrl = result.getString("end");
                    logoutUrl = result.getString("logout");
                    if (startLogin && loginUrl != null) {
                        Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
                        intent.putExtra("url", loginUrl);
                        MainActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

        });
    }

    /**
     * Derives the user name from the raw reply, which is not decoded. It drops the first six
     * characters and keeps the text up to the next space: for "ABCDEFalice 42" the remainder is
     * "alice 42" and userName becomes "alice". A reply with no space after that point makes
     * substring throw inside the callback.
     */
    public void fetchAccountName() {
        ApiClient.getAccountInfo(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                String accountName = responseString.substring(6);
                CallebexApplication.userName = accountName.substring(0, accountName.indexOf(" "));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

        });
    }

    /**
     * Called once from onCreate. A failed request leaves CallebexApplication.interval and rank
     * unchanged.
     */
    public void fetchIntervalAndRank() {
        ApiClient.getAccelerateConfig(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                // This reply is parsed as plain JSON without StringCipher. A missing "interval"
                // or "rank" key unboxes null and throws.
                JSONObject json = JSONObject.parseObject(responseString);
                int code = json.getInteger("code");
                int interval = json.getInteger("interval");
                int rank = json.getInteger("rank");
                // Server values are only taken above 100 for interval and above 1 for rank.
                // Otherwise the existing CallebexApplication values stay.
                if (interval > 100) {
                    CallebexApplication.interval = interval;
                }
                if (rank > 1) {
                    CallebexApplication.rank = rank;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

        });
    }

    /**
     * Writes a device summary to the log file. AppLogger.getInstance must already have run.
     */
    public void uploadDeviceInfo() {
        // 设备信息写入日志
        String s = DeviceUtil.getSystemInfo() + "\r\n";
        s += "Product Model: " + android.os.Build.MODEL + ",";
        s += "SDK version：" + android.os.Build.VERSION.SDK;
        s += "Android：" + android.os.Build.VERSION.RELEASE;
        s += "当前账户：" + CallebexApplication.account + "\r\n";
        s += "加速器版本：" + DeviceUtil.getVersionName(CallebexApplication.appContext) + "\r\n";
        s += "MAC：" + DeviceUtil.getMacAddress();
        AppLogger.getInstance().log(s);
    }

    /**
     * Only makes AppLogger create its singleton, which uploadDeviceInfo relies on; onCreate calls
     * this method just before it.
     */
    public void initLogger() {
        AppLogger.getInstance();
    }

    /**
     * 跳转到应用商店.
     */
    public void openMarketPage() {
        // The intent is limited to the com.android.vending package. If no activity can take it,
        // startActivity throws and the catch only prints the stack trace, so the user sees
        // nothing.
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.android.vending");
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示更新对话框.
     * @param url URL
     */
    public void showUpdateDialog(final String url) {
        // 获取视图
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The popup is built focusable, then set non-focusable and not outside-touchable, so only
        // its two buttons close it.
        View view = layoutInflater.inflate(R.layout.callebex_dialog_layout, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // title
        ((TextView)view.findViewById(R.id.title)).setText("发现新版本");
        // message
        ((TextView)view.findViewById(R.id.message)).setText("确认更新到新版本吗？");
        // 确认
        TextView confirmButton = (TextView)view.findViewById(R.id.positiveButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // 下载APK
                downloadOrInstallUpdate(url);
            }
        });
        // 取消
        TextView cancelButton = (TextView)view.findViewById(R.id.negativeButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // viewPager serves only as the anchor that supplies the window; the popup is centred on
        // the screen.
        popupWindow.showAtLocation(viewPager, Gravity.CENTER, 0, 0);
    }

    public void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.callebex.gameaccelerater.fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * 下载或者安装更新文件.
     * @param url URL
     */
    public void downloadOrInstallUpdate(String url) {
        // apkDirectory is joined to the file name with no separator, so
        // CallebexApplication.downloadDir must end with one.
        this.apkDirectory = CallebexApplication.downloadDir;
        this.apkFilePath = this.apkDirectory + "gameacc.apk";
        // 已下载的安装包版本比当前版本新，则直接安装
        File file = new File(this.apkFilePath);
        // A cached APK is installed only if its version code is higher than the running app's and
        // its signature matches. Cached 12 against installed 11 gives 1 and installs; an equal
        // code gives 0 and starts a new download to the same path.
        if (file.exists() && (DeviceUtil.getApkVersionCode(this, this.apkFilePath) - DeviceUtil.getVersionCode(this)) > 0
                && matchesOwnSignature(file)) {
            // 直接安装
            installApk(file);
        }
        else {
            // 下载APK
            downloadUpdateApk(url);
        }
    }

    /**
     * Accepts an archive only when all of these hold: the package manager can parse it, it has at
     * least one signature, its package name equals this app's, and its signature array equals the
     * installed one element by element in order. If this app's own package lookup fails, the
     * result is also false.
     */
    private boolean matchesOwnSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载更新包.
     * @param url URL
     */
    public void downloadUpdateApk(String url) {
        // The dialog is built here but shown only from onLoading, so nothing appears until the
        // first progress callback.
        final ProgressDialog progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        File path = new File(this.apkDirectory);
        if (!path.exists()) {
            if (!path.isDirectory())
                path.mkdirs();
        }
        final RequestParams params = new RequestParams(url);
        // Resume continues a partial file at the same path, and renaming is off. The result
        // therefore lands exactly at apkFilePath, which onSuccess opens again.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(this.apkFilePath);
        // A redirect reuses this same params object with its URI set from the Location header, so
        // the save path and resume settings carry over.
        params.setRedirectHandler(new RedirectHandler() {
            @Override
            public RequestParams getRedirectParams(UriRequest request) throws Throwable {
                String locationUrl = request.getResponseHeader("Location");
                params.setUri(locationUrl);
                return params;
            }

        });
        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
            // 进度
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The dialog setup repeats on every progress callback. The total and current byte
                // counts are narrowed to int for the progress bar.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("亲，努力下载中。。。");
                progressDialog.show();
                progressDialog.setMax((int)total);
                progressDialog.setProgress((int)current);
            }

            // 成功
            @Override
            public void onSuccess(File result) {
                result.getAbsolutePath();
                Toast.makeText(MainActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // The signature is checked again after the download. A file that does not match is
                // deleted, so the next update attempt downloads again instead of installing it.
                File file = new File(apkFilePath);
                if (!file.exists())
                    return;
                if (!matchesOwnSignature(file)) {
                    file.delete();
                    Toast.makeText(MainActivity.this, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 安装文件
                installApk(file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(MainActivity.this, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

        });
    }

    /**
     * The pager holds only AccelerateFragment, so getCount returns 1 and pagerAdapter.getItem(0)
     * returns the same object as accelerateFragment.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        accelerateFragment = new AccelerateFragment();
        fragments.add(accelerateFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes arrive here. setCurrentItem targets the page that is already selected,
                // and then the tab styling is redone for that index.
                viewPager.setCurrentItem(position);
                resetTabs();
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private void setTabClickListeners() {
        tabAccelerate.setOnClickListener(this);
        tabPurchase.setOnClickListener(this);
        tabQuestion.setOnClickListener(this);
        tabPersonal.setOnClickListener(this);
    }

    private void findViews() {
        viewPager = (ViewPager)findViewById(R.id.id_viewpager);
        tabAccelerate = (LinearLayout)findViewById(R.id.id_tab_accelerate);
        tabPurchase = (LinearLayout)findViewById(R.id.id_tab_purchase);
        tabQuestion = (LinearLayout)findViewById(R.id.id_tab_question);
        tabPersonal = (LinearLayout)findViewById(R.id.id_tab_personal);

        accelerateImg = (ImageButton)findViewById(R.id.id_accelerate_img);
        purchaseImg = (ImageButton)findViewById(R.id.id_purchase_img);
        questionImg = (ImageButton)findViewById(R.id.id_question_img);
        personalImg = (ImageButton)findViewById(R.id.id_personal_img);

        accelerateText = (TextView)findViewById(R.id.id_accelerate_text);
        purchaseText = (TextView)findViewById(R.id.id_purchase_text);
        questionText = (TextView)findViewById(R.id.id_question_text);
        personalText = (TextView)findViewById(R.id.id_personal_text);

        accelerateHighlight = (LinearLayout)findViewById(R.id.id_accelerate_highlight);
        purchaseHighlight = (LinearLayout)findViewById(R.id.id_purchase_highlight);
        questionHighlight = (LinearLayout)findViewById(R.id.id_question_highlight);
        personalHighlight = (LinearLayout)findViewById(R.id.id_personal_highlight);
    }

    public ArrayList<HashMap<String, Object>> listInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<HashMap<String, Object>> appList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = null;
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            map = new HashMap<String, Object>();
        }
        return appList;
    }

    /**
     * Maps each tab container to an index from 0 to 3 after clearing all four tabs. A click from
     * any other id leaves every tab unselected.
     */
    @Override
    public void onClick(View v) {
        resetTabs();
        switch (v.getId()) {
            case R.id.id_tab_accelerate:
                selectTab(0);
                break;
            case R.id.id_tab_purchase:
                selectTab(1);
                break;
            case R.id.id_tab_question:
                selectTab(2);
                break;
            case R.id.id_tab_personal:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the pressed icon, the selected text colour and the visible highlight for one index,
     * then moves the pager. With a single page, indexes 1 to 3 still restyle their tab while
     * ViewPager stays on page 0, because it clamps the item to the adapter count.
     */
    private void selectTab(int i) {
        switch (i) {
            case 0:
                accelerateImg.setImageResource(R.mipmap.accelerate_pressed);
                accelerateText.setTextColor(getResources().getColor(R.color.text_select));
                accelerateHighlight.setVisibility(View.VISIBLE);
                break;
            case 1:
                purchaseImg.setImageResource(R.mipmap.purchase_pressed);
                purchaseText.setTextColor(getResources().getColor(R.color.text_select));
                purchaseHighlight.setVisibility(View.VISIBLE);
                break;
            case 2:
                questionImg.setImageResource(R.mipmap.question_pressed);
                questionText.setTextColor(getResources().getColor(R.color.text_select));
                questionHighlight.setVisibility(View.VISIBLE);
                break;
            case 3:
                personalImg.setImageResource(R.mipmap.personal_pressed);
                personalText.setTextColor(getResources().getColor(R.color.text_select));
                personalHighlight.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        viewPager.setCurrentItem(i);
    }

    /**
     * Puts all four tabs in the unselected look. Callers run it before selectTab so that only one
     * tab keeps the pressed style.
     */
    private void resetTabs() {
        accelerateImg.setImageResource(R.mipmap.accelerate_normal);
        purchaseImg.setImageResource(R.mipmap.purchase_normal);
        questionImg.setImageResource(R.mipmap.question_normal);
        personalImg.setImageResource(R.mipmap.personal_normal);
        accelerateText.setTextColor(getResources().getColor(R.color.text_unselect));
        purchaseText.setTextColor(getResources().getColor(R.color.text_unselect));
        questionText.setTextColor(getResources().getColor(R.color.text_unselect));
        personalText.setTextColor(getResources().getColor(R.color.text_unselect));

        accelerateHighlight.setVisibility(View.INVISIBLE);
        purchaseHighlight.setVisibility(View.INVISIBLE);
        questionHighlight.setVisibility(View.INVISIBLE);
        personalHighlight.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts acceleration off the UI thread because it busy-waits on the speed gauge. UI changes
     * go back through notifyAccelerateFragment and updateAccelerateUi, which post to the UI
     * thread. ThreadHelper.start is called right after the thread starts, without waiting for it.
     */
    void startAccelerationThread() {
        Thread accelerationThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // If the fragment or its gauge is missing, the thread ends at once and
                // acceleration does not start.
                if (accelerateFragment == null || accelerateFragment.speedArcView == null)
                    return;
                // 等待速度表就绪
                while (!accelerateFragment.speedArcView.isReady())
                {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The loop above polls the gauge every 2 ms. After it, a stop requested in the
                // meantime through isStopping ends the thread before the VPN is touched.
                if (CallebexApplication.isStopping) {
                    return;
                }
                // The VPN is enabled only if it is not already connected.
                if (!AccelerateController.isConnected())
                    AccelerateController.setVpnEnabled(MainActivity.this, true);
                notifyAccelerateFragment(true);
                accelerateFragment.speedArcView.showAccelerated();
                accelerateFragment.resetTrafficText();
                // isAccelerating is cleared before updateAccelerateUi, so the add-button check
                // posted from there sees the start as finished.
                accelerateFragment.isAccelerating = false;
                updateAccelerateUi();
                // This second URL fetch adds the current gameId and passes startLogin false, so it
                // only refreshes the stored page URLs.
                String params = "uid=" + CallebexApplication.uid + "&pid=callebex&platform=android&version=" + DeviceUtil.getVersionName(MainActivity.this) + "&gid=" + CallebexApplication.gameId;
                fetchLoginInfo(params, false);
            }

        };
        accelerationThread.start();
        ThreadHelper.start();
    }

    /**
     * Posts to the UI thread because callers include the acceleration worker thread.
     */
    public void notifyAccelerateFragment(final boolean accelerating) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AccelerateFragment) pagerAdapter.getItem(0)).updateAccelerateState(accelerating);
            }
        });
    }

    /**
     * On the UI thread, shows the speed-up button, re-checks the add button, and launches the game
     * only when HijackVpnService.prepare returns null. onActivityResult also calls
     * launchGameIfNeeded when request 2015 returns RESULT_OK.
     */
    public void updateAccelerateUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (accelerateFragment.speedupButton != null)
                    accelerateFragment.speedupButton.setVisibility(View.VISIBLE);
                updateAccelerateButtonVisibility();
                if (MainActivity.this == null)
                    return;
                Intent consentIntent = HijackVpnService.prepare(MainActivity.this);
                if (consentIntent == null) {
                    launchGameIfNeeded();
                }
            }
        });
    }

    /**
     * Auto-launch happens only when CallebexApplication.autoLaunchGame is set. The package scan
     * and the two-second wait run on GameLaunchThread, off the UI thread.
     */
    public void launchGameIfNeeded() {
        if (!CallebexApplication.autoLaunchGame) {
            return;
        }
        GameLaunchThread gameLaunchThread = new GameLaunchThread();
        gameLaunchThread.start();
    }

    /**
     * Returns null when no package list is set, and an empty list when nothing installed matches.
     * An entry without ".*" must equal an installed package name. For an entry with it, the text
     * before ".*" is matched with contains: "com.example.game.*" keeps "com.example.game", which
     * matches both "com.example.game.hd" and "org.com.example.game". Duplicates are not removed,
     * so one package matched by two entries counts twice.
     */
    private List<String> getMatchedPackages() {
        if (CallebexApplication.gamePackages == null)
            return null;

        List<String> matchedPackages = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (int i = 0; i < CallebexApplication.gamePackages.size(); i ++) {
            String packagePrefix = CallebexApplication.gamePackages.getString(i);
            int index = packagePrefix.indexOf(".*");
            if (packagePrefix.indexOf(".*") == -1) {
                for (int j = 0; j < packageInfoList.size(); j ++) {
                    String packageName = packageInfoList.get(j).packageName;
                    if (packageName.equals(packagePrefix))
                    {
                        matchedPackages.add(packageName);
                    }
                }
            }
            else {
                // 通配符：按前缀包含匹配
                packagePrefix = packagePrefix.substring(0, index);
                for (int j = 0; j < packageInfoList.size(); j++) {
                    String packageName = packageInfoList.get(j).packageName;
                    if (packageName.contains(packagePrefix)) {
                        matchedPackages.add(packageName);
                    }
                }
            }
        }
        return matchedPackages;
    }

    /**
     * Acts on the number of matches. None shows a not-installed toast, and more than one asks the
     * user to start the game themselves. Exactly one is launched after a toast and a two-second
     * pause; if that launch fails on the UI thread, the not-installed toast appears.
     */
    public class GameLaunchThread extends Thread {

        @Override
        public void run() {
            List<String> matchedPackages = getMatchedPackages();
            if (matchedPackages == null || matchedPackages.size() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(x.app(), "您设备上未找到——" + CallebexApplication.gameName + ",请先下载安装！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                });
                return;
            }
            if (matchedPackages.size() != 1) {
                // 多个包名
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(x.app(), "您设备上安装了多个——" + CallebexApplication.gameName + "，请自行启动", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                });
                return;
            }
            // 单个包名
            final String packageName = matchedPackages.get(0);
            if ("*".equals(packageName))
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(x.app(), "正在启动游戏。。。", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            });
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 在主线程处理UI
                    if (!DeviceUtil.launchApp(MainActivity.this, packageName)) {
                        Toast toast = Toast.makeText(x.app(), "您设备上未找到——" + CallebexApplication.gameName + "，请先下载安装！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
        }

    }

    /**
     * The add button hides once the adapter holds more than two rows beyond its headers; otherwise
     * it is visible only while not accelerating. With 1 header and 4 items, 4 minus 1 is 3, which
     * exceeds 2 and hides it. With 3 items the result is 2, and the accelerating flag decides.
     */
    public void updateAccelerateButtonVisibility() {
        if (accelerateFragment.addButton == null)
            return;
        if (accelerateFragment.commonGameAdapter.getItemCount() - accelerateFragment.commonGameAdapter.getHeaderCount() > 2) {
            accelerateFragment.addButton.setVisibility(View.GONE);
            return;
        }
        if (!accelerateFragment.isAccelerating) {
            accelerateFragment.addButton.setVisibility(View.VISIBLE);
            return;
        }
        accelerateFragment.addButton.setVisibility(View.GONE);
    }

    /**
     * Sets gameId to -1 before the null check, so the selection is dropped even when the fragment
     * is gone. Then the gauge, the speed-up button and both flags are reset and the add button is
     * checked again.
     */
    void resetAccelerateState() {
        CallebexApplication.gameId = -1;
        if (accelerateFragment == null)
            return;
        if (accelerateFragment.speedArcView != null)
            accelerateFragment.speedArcView.reset();
        if (accelerateFragment.speedupButton != null) {
            accelerateFragment.speedupButton.setVisibility(View.VISIBLE);
            accelerateFragment.speedupButton.setSelected(false);
        }
        accelerateFragment.isGameAccelerated = false;
        accelerateFragment.isAccelerating = false;
        updateAccelerateButtonVisibility();
    }

    /**
     * Starts one probe thread per entry of CallebexApplication.entranceExits, each given that
     * entry's IP, port, address and current token. The threads run independently, and their
     * results are only logged.
     */
    public void startEntranceProbes() {
        for (int i = 0; i < CallebexApplication.entranceExits.size(); i++) {
            OptimalEntranceExit entranceExit = CallebexApplication.entranceExits.get(i);
            new EntranceProbeThread(entranceExit.getEntranceIP(), entranceExit.getEntrancePort(),
                    entranceExit.getEntranceAddr(), entranceExit.getEntranceToken()).start();
        }
    }

    /**
     * Pairs with the analytics calls in onResume; the page name must match the one given to
     * onPageStart.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainScreen");
    }
    @Override
    public void onResume() {
        super.onResume();
        // A null or empty uid triggers a restart. AppStartActivity is scheduled one second ahead
        // through AlarmManager with a one-shot PendingIntent, and then the process kills itself.
        // The alarm is set before the kill so it can still fire.
        if (CallebexApplication.uid == null || CallebexApplication.uid.isEmpty()) {
            // 登录状态丢失，稍后重启应用
            Toast.makeText(x.app(), "系统内存不足，程序稍后重启", Toast.LENGTH_LONG).show();
            finish();
            Intent intent = new Intent(MainActivity.this, AppStartActivity.class);
            PendingIntent restartIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager)getSystemService(ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            return;
        }
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainScreen");
        // Only a resume that has a uid marks the user as logged in, both in memory and under
        // is_logined in the preferences. apply writes to storage in the background.
        CallebexApplication.isLoggedIn = true;
        CallebexApplication.preferencesEditor.putBoolean("is_logined", true);
        CallebexApplication.preferencesEditor.apply();
    }
    /**
     * Request code 2015 is handled here without calling super. Approval marks the fragment as
     * accelerating, starts the VPN and may launch the game; refusal stops acceleration through the
     * fragment. Other codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VPN授权结果
        if (requestCode == 2015) {
            if (resultCode == RESULT_OK) {
                notifyAccelerateFragment(true);
                AccelerateController.startVpn(this);
                launchGameIfNeeded();
            } else {
                accelerateFragment.stopAccelerate();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Tears down what onCreate set up: acceleration is disabled on the fragment, WhiteService is
     * stopped, both receivers are unregistered, and the keep-alive timer is cancelled before
     * super.onDestroy. The timer is static, so destroying any instance stops the heartbeat for all
     * of them.
     */
    @Override
    protected void onDestroy() {
        AccelerateFragment accelerate = (AccelerateFragment)pagerAdapter.getItem(0);
        if (accelerate != null) {
            accelerate.disableAccelerate();
        }
        stopService(new Intent(this.getApplicationContext(), WhiteService.class));
        unregisterReceiver(entranceExitFinishReceiver);
        unregisterReceiver(entranceExitErrorReceiver);
        stopKeepAlive();
        super.onDestroy();
    }

    /**
     * Starts the probes and the acceleration thread only when no VPN is connected yet. A finish
     * broadcast that arrives during an active session does nothing.
     */
    private final BroadcastReceiver entranceExitFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EntranceExiteFinish")) {
                if (!AccelerateController.isConnected()) {
                    startEntranceProbes();
                    startAccelerationThread();
                }
            }
        }
    };

    /**
     * A failure while not connected resets the selection and gauge and shows a toast saying that
     * probing failed. A failure while connected leaves the session as it is.
     */
    private final BroadcastReceiver entranceExitErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EntranceExiteError")) {
                if (!AccelerateController.isConnected()) {
                    resetAccelerateState();
                    Toast.makeText(x.app(), "延迟过高出入口探测失败，请稍后重试", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    };

    /**
     * These public handlers, each taking one View, only start other screens. onAddClicked also
     * records the add_game analytics event.
     */
    public void onSpeedTestClicked(View view) {
         startActivity(new Intent(MainActivity.this, SpeedTestActivity.class));
    }

    public void onAddClicked(View view) {
        Intent intent = new Intent(MainActivity.this, GameSelectActivity.class);
        startActivity(intent);

        MobclickAgent.onEvent(this, "add_game");
    }

    public void onMyInfoClicked(View view) {
        Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
        startActivity(intent);
    }

    public void onShareClicked(View view) {
        Intent intent = new Intent(MainActivity.this, MainActivityNew.class);
        startActivity(intent);
    }

    /**
     * The first heartbeat runs after 120000 ms (two minutes), then every 300000 ms (five minutes)
     * at a fixed rate. Scheduling happens only when no static timer exists.
     */
    public void startKeepAlive() {
        if (keepAliveTimer == null) {
            keepAliveTask = new EntranceHeartbeatTask();
            keepAliveTimer = new Timer();
            keepAliveTimer.scheduleAtFixedRate(keepAliveTask, 120000, 300000);
        }
    }

    /**
     * Cancels the timer and the task and sets both to null, so startKeepAlive can schedule a new
     * pair later. A second call does nothing, since both fields are null-checked.
     */
    public void stopKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
        if (keepAliveTask != null) {
            keepAliveTask.cancel();
            keepAliveTask = null;
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so its confirm button is the
     * only way out, and that button leads to reportLogoutThenExit.
     */
    public void showKickDialog(String message) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_kick_dialog, null, false);

        final AlertDialog dialog =
                new AlertDialog.Builder(this, R.style.popupDialog)
                        .setView(view)
                        .setCancelable(false)
                        .create();
        // The window attributes are changed after create so that the dialog wraps its content in
        // both directions.
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(param);
        // title
        ((TextView)view.findViewById(R.id.title)).setText("操作提示");
        // message
        ((TextView)view.findViewById(R.id.message)).setText(message);
        // 确认
        TextView confirmButton = (TextView) view.findViewById(R.id.positiveButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reportLogoutThenExit();
            }

        });
        dialog.show();
    }

    /**
     * Reports the logout with type=2 and the current flowId. It then calls logoutAndExit whether
     * the reply code is 0, non-zero, or the request fails, so the local logout never waits on the
     * server's answer.
     */
    public void reportLogoutThenExit() {
        String logoutParam = "uid=" + CallebexApplication.uid + "&flowId=" + CallebexApplication.flowId
                + "&mac=" + DeviceUtil.getMacAddress() + "&type=2";
        ApiClient.reportLogout(logoutParam, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                String utf8ResponseString = StringCipher.decode(responseString);
                JSONObject responseObject = JSONObject.parseObject(utf8ResponseString);
                int code = responseObject.getInteger("code");
                if (code == 0) {
                    logoutAndExit();
                }
                else {
                    logoutAndExit();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                logoutAndExit();

            }

        });
    }

    /**
     * Turns the VPN off and empties the entrance list before finishing, so later probes and
     * heartbeats find no entries. CallebexApplication.mainActivity is finished as well; when
     * onCreate set it to this activity, both calls target the same instance.
     */
    public void logoutAndExit() {
        AccelerateController.setVpnEnabled(this, false);
        CallebexApplication.entranceExits.clear();
        finish();
        CallebexApplication.mainActivity.finish();
        Intent intent = new Intent(MainActivity.this, NewLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Back is swallowed on key down and handled on key up. There the task moves to the background
     * instead of finishing, which keeps the session and the timers alive.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        } else {
            return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            moveTaskToBack(false);
            return true;
        }
        else{
            return super.onKeyUp(keyCode,event);
        }
    }

    /**
     * Reports all entrance addresses joined by underscores: entries A, B and C send "A_B_C", a
     * single entry sends "A", and an empty or null list sends an empty addr. The list is read
     * under its own lock so its size cannot change while the string is built.
     */
    public class EntranceHeartbeatTask extends TimerTask {
        @Override
        public synchronized void run() {
            String addr = "";
            if (CallebexApplication.entranceExits != null && !CallebexApplication.entranceExits.isEmpty()) {
                synchronized(CallebexApplication.entranceExits) {
                    if (CallebexApplication.entranceExits.size() == 1) {
                        addr = CallebexApplication.entranceExits.get(0).getEntranceAddr();
                    }
                    else {
                        for (int i = 0; i < CallebexApplication.entranceExits.size() - 1; i ++) {
                            addr = addr + CallebexApplication.entranceExits.get(i).getEntranceAddr() + "_";
                        }
                        addr += CallebexApplication.entranceExits.get(CallebexApplication.entranceExits.size() - 1).getEntranceAddr();
                    }
                }
            }
            // 上报入口心跳
            String keepAliveParams = "uid=" + CallebexApplication.uid + "&mac=" + DeviceUtil.getMacAddress() +
                    "&version=" + DeviceUtil.getVersionName(MainActivity.this) + "&addr=" + addr;
            ApiClient.keepAlive(keepAliveParams, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(String responseString) {
                    // 更新入口Token
                    String decodedResponseString = StringCipher.decode(responseString);
                    JSONObject response = JSONObject.parseObject(decodedResponseString);
                    // Code 0 copies each returned token onto the first entrance whose address
                    // matches, skips unknown addresses, and then probes all entrances again with
                    // the new tokens. Any other code is treated as a kick, and the server message
                    // is shown in a dialog.
                    int code = response.getInteger("code");
                    if (code == 0) {
                        // The list can be emptied by logoutAndExit while the request is in flight;
                        // in that case no token is updated and no probe starts.
                        if (CallebexApplication.entranceExits == null || CallebexApplication.entranceExits.isEmpty())
                            return;
                        response.getJSONObject("result");
                        // The token array is read from the top level of the reply, not from
                        // result.
                        JSONArray tokenArray = response.getJSONArray("token");
                        for (int i = 0; i < tokenArray.size(); i++) {
                            JSONObject tokenObject = tokenArray.getJSONObject(i);
                            String addr = tokenObject.getString("addr");
                            String token = tokenObject.getString("token");
                            // token更新
                            for (int j = 0; j < CallebexApplication.entranceExits.size(); j++) {
                                OptimalEntranceExit entranceExit = CallebexApplication.entranceExits.get(j);
                                if (entranceExit.getEntranceAddr().equals(addr)) {
                                    entranceExit.setEntranceToken(token);
                                    break;
                                }
                            }
                        }

                        // 发起验证
                        startEntranceProbes();
                    }
                    else {
                        String message = response.getString("msg");
                        // 弹出下线提示
                        showKickDialog(message);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

            });
        }

    }

    /**
     * Sends one UDP confirmation packet to an entrance and waits up to four seconds for a reply of
     * type 151, logging success or failure from its result byte; a timeout is logged as well. The
     * token string is taken at construction, so a later heartbeat update does not reach a probe
     * already running.
     */
    public class EntranceProbeThread extends Thread {
        String entranceAddr;
        private String entranceIp;
        int entrancePort;
        String entranceToken;

        public EntranceProbeThread(String entranceIp, int entrancePort, String entranceAddr, String entranceToken) {
            this.entranceIp = entranceIp;
            this.entranceAddr = entranceAddr;
            this.entrancePort = entrancePort;
            this.entranceToken = entranceToken;
        }

        @Override
        public void run() {
            DatagramSocket socket = null;
            try {
                // Port 0 binds a free local port. receive gives up after 4000 ms with a timeout
                // exception, which the outer catch below handles.
                socket = new DatagramSocket(0);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            try {
                socket.setSoTimeout(4000);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            InetSocketAddress address = new InetSocketAddress(CommonMethods.ipIntToInet4Address(CommonMethods.ipStringToInt(entranceIp)), entrancePort);

            // 发送入口验证包
            CallebexPacket entranceConfirmRequest = new CallebexPacket();
            // Type 150, total length 36. The header is written first, then flowId as four bytes
            // through writeReverseUnsignedInt, then the first 24 bytes of the token. The token
            // must encode to at least 24 bytes or put throws. The buffer limit and the packet
            // length cut the 1000-byte buffer down to 36 bytes.
            entranceConfirmRequest.Header.type = 150;
            entranceConfirmRequest.Header.tLength = 36;
            ByteBuffer buffer = ByteBuffer.allocate(1000);
            entranceConfirmRequest.toBytes(buffer);
            byte[] localBuffer = new byte[4];
            CommonMethods.writeReverseUnsignedInt(localBuffer, 0, CallebexApplication.flowId);
            buffer.put(localBuffer, 0, 4);
            buffer.put(entranceToken.getBytes(), 0, 24);
            // 设置长度
            buffer.limit(entranceConfirmRequest.Header.tLength);
            DatagramPacket packet = new DatagramPacket(buffer.array(), 0, entranceConfirmRequest.Header.tLength);
            packet.setSocketAddress(address);
            try {
                // 保护socket
                if (AccelerateController.vpnService != null)
                    AccelerateController.protect(socket);
                socket.send(packet);
            } catch (IOException e) {
                e.printStackTrace(System.err);
            }

            try {
                byte[] receiveBuffer = new byte[2000];
                IPHeader ipHeader = new IPHeader(receiveBuffer, 0);
                ipHeader.Default();
                UDPHeader udpHeader = new UDPHeader(receiveBuffer, 20);
                // 响应数据放在IP头(20)和UDP头(8)之后
                ByteBuffer bufferTemp = ByteBuffer.wrap(receiveBuffer);
                // bufferTemp is a slice that starts at byte 28 of receiveBuffer, so its position 0
                // is the first reply byte and its arrayOffset is 28.
                bufferTemp.position(28);
                bufferTemp = bufferTemp.slice();
                packet = new DatagramPacket(receiveBuffer, 28, receiveBuffer.length - 28);
                packet.setLength(receiveBuffer.length - 28);
                socket.receive(packet);
                int length = packet.getLength();
                bufferTemp.clear();
                // clear followed by limit confines the slice to the bytes actually received before
                // parsing.
                bufferTemp.limit(packet.getLength());
                try {
                    // Offsets are relative to the reply: reply byte 8 is array index 36, and the
                    // result byte at reply offset 12 is index 40. Masking with 0x0ff turns it into
                    // a value from 0 to 255.
                    int magic = CommonMethods.readReverseInt(bufferTemp.array(), bufferTemp.arrayOffset() + bufferTemp.position() + 8);
                    // 解析包
                    int responseCode = (bufferTemp.array()[bufferTemp.arrayOffset() + bufferTemp.position() + 12] & 0x0ff);
                    CallebexPacket responsePacket = CallebexPacket.fromBytes(bufferTemp);
                    // Only a parsed packet of type 151 counts. A result byte of 0 is logged as
                    // success and any other value as failure. Any other reply passes to the
                    // finally block without a log entry.
                    if (responsePacket != null && responsePacket.Header.type == 151) {
                        if (responseCode == 0) {
                            AppLogger.getInstance().log("验证成功");
                        } else {
                            // 验证失败
                            AppLogger.getInstance().log("验证失败");
                        }
                        return;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace(System.err);
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
                // 超时
                AppLogger.getInstance().log("认证 imeout:");
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        }

    }

    /**
     * Logs this process's memory and CPU usage. Each run looks up the pid twice and blocks its
     * timer thread for about 300 ms inside formatCpuUsage.
     */
    public class MemoryCpuLogTask extends TimerTask {
        @Override
        public synchronized void run() {
            String processName = "com.callebex.gameaccelerater";
            Log.e("TEST", "mem " + formatProcessMemory(findProcessPid(processName)) + "\n" +
                    "cpu " + formatCpuUsage(findProcessPid(processName)));
        }
    }

    /**
     * The first sample runs after 10 seconds, then every 2 seconds. The fields belong to the
     * instance, and a second call while the timer runs does nothing.
     */
    public void startMonitorTimer() {
        if (this.monitorTimer == null) {
            this.monitorTask = new MemoryCpuLogTask();
            this.monitorTimer = new Timer();
            this.monitorTimer.scheduleAtFixedRate(MainActivity.this.monitorTask, 10000, 2000);
        }
    }

    /**
     * Cancels and nulls both fields so that startMonitorTimer can start again.
     */
    public void stopMonitorTimer() {
        if (this.monitorTimer != null) {
            this.monitorTimer.cancel();
            this.monitorTimer = null;
        }
        if (this.monitorTask != null) {
            this.monitorTask.cancel();
            this.monitorTask = null;
        }
    }

    TimerTask monitorTask = null;
    Timer monitorTimer = null;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Takes dalvikPrivateDirty for the single pid, divides it by 1024 and formats it with seven
     * decimals and a K suffix, so 2048 gives "2.0000000K".
     */
    private String formatProcessMemory(int pid) {
        ActivityManager manager = (ActivityManager)MainActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
        int[] pids = new int[]{pid};
        double size = manager.getProcessMemoryInfo(pids)[0].dalvikPrivateDirty;
        DecimalFormat f = new DecimalFormat("0.0000000");
        size /= 1024;
        String str = f.format(size) + "K";
        return str;
    }
    private String formatAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager)MainActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        double size = memoryInfo.availMem;
        DecimalFormat f= new DecimalFormat("0.0000000");
        size /= 1024;
        String str = (size) + "G";
        return str;
    }
    /**
     * Samples total and process CPU ticks, sleeps 300 ms and samples again. The share is the
     * process delta divided by the total delta, times 100: a process delta of 3 over a total delta
     * of 60 gives "5.00000000%". A zero share returns an empty string rather than "0%".
     */
    private String formatCpuUsage(int pid) {
        DecimalFormat f = new DecimalFormat("0.00000000");
        float totalBefore, procBefore;
        totalBefore = readTotalCpuTime();
        procBefore = readProcessCpuTime(pid);
        try {
            Thread.sleep(300);
        } catch (Exception e) {
        }
        float totalAfter = readTotalCpuTime();
        float proAfter = readProcessCpuTime(pid);
        float size = (proAfter - procBefore) * 100.0F / (totalAfter - totalBefore);
        String str = f.format(size);
        if (size == 0.0) {
            return "";
        }
        str = str + "%";
        return str;
    }
    /**
     * Reads the first line of /proc/stat, the aggregate cpu line. It starts with "cpu" followed by
     * two spaces, so splitting on one space leaves an empty string at index 1. Indices 2 to 8 hold
     * the first seven counters (user, nice, system, idle, iowait, irq, softirq), and all are
     * summed. An unreadable file or a short line returns 0.
     */
    private long readTotalCpuTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            return 0;
        }
        long totalCpu, softIrq;
        try {
            totalCpu = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) +
                    Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[6])
                    + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7]);
            softIrq = Long.parseLong(cpuInfos[8]);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return 0;
        }
        return totalCpu + softIrq;
    }
    /**
     * Sums fields 14 to 17 of /proc/<pid>/stat (utime, stime, cutime, cstime), which are indices
     * 13 to 16 after splitting on spaces. This indexing holds only if the process name in field 2
     * has no spaces. Read errors or too few fields return 0.
     */
    private long readProcessCpuTime(int pid) {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            return 0;
        }
        long totalCpu, childSystemTime;
        try {
            totalCpu = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) +
                    Long.parseLong(cpuInfos[15]);
            childSystemTime = Long.parseLong(cpuInfos[16]);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return 0;
        }
        return totalCpu + childSystemTime;
    }
    /**
     * Logs every running process and returns the pid of the last one whose name equals
     * processName, or -1 when none matches.
     */
    private int findProcessPid(String processName) {
        int pid = -1;
        ActivityManager am = (ActivityManager) MainActivity.this.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            Log.i("Application", "PID: " + info.pid + "(processName=" + info.processName + "UID=" + info.uid + ")");

            if (info.processName.equals(processName)) {
                pid = info.pid;
            }
        }
        return pid;
    }
}
