/*
 * Runs the main accelerate screen. It lists the selected games and shows server-sent notices,
 * coupon, tutorial and promo popups. It also runs the chain that starts acceleration for a game:
 * startAccelerate → checkVersion (a version check delayed by 3 s) → requestClientIp →
 * requestAccelerate, which opens AccelerateActivity for a result, offers a product change, or
 * shows the pay popup. An unusable version leads instead to the update popup and the download,
 * signature-check and install path. A static Timer, started in init only when none exists and
 * cancelled in onDestroy, runs HeartbeatTask every five minutes; a code-0 reply with entrances
 * present refreshes entrance tokens and starts one UDP AuthThread per entrance, and any other code
 * leads to the kick dialog and logout. State is shared through static fields of
 * CallebexApplication and of this class, and most server replies are decoded with StringCipher and
 * parsed with fastjson before their code field is checked.
 */
package com.callebex.gameaccelerater;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.callebex.api.ApiClient;
import com.callebex.base.BaseActivity;
import com.callebex.bean.BaseResponse;
import com.callebex.bean.GameInfo;
import com.callebex.bean.NewCoupon;
import com.callebex.core.control.AccelerateController;
import com.callebex.core.callebex.CallebexPacket;
import com.callebex.core.callebex.OptimalEntranceExit;
import com.callebex.core.tcpip.CommonMethods;
import com.callebex.core.tcpip.IPHeader;
import com.callebex.core.tcpip.UDPHeader;
import com.callebex.gameaccelerater.Adapter.MainSelectAppAdapter;
import com.callebex.gameaccelerater.view.AccelerateEndDialog;
import com.callebex.gameaccelerater.view.PromoDialog;
import com.callebex.gameselect.GameListRecyclerviewAdapter;
import com.callebex.gameselect.GameSelectActivityNew;
import com.callebex.notice.NewDialogNoticeActivity;
import com.callebex.regiterlogin.NewLoginActivity;
import com.callebex.util.VerticalTextview;
import com.callebex.util.DeviceUtil;
import com.callebex.util.StringCipher;
import com.callebex.util.LoadingDialog;
import com.callebex.util.AppLogger;
import com.callebex.util.CustomDialog;
import com.callebex.util.NewCouponDialog;
import com.callebex.util.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

public class MainActivityNew extends BaseActivity {

    @BindView(R.id.tv_my_game)
    TextView tvMyGame;
    @BindView(R.id.tv_amount_num_games)
    TextView tvAmountNumGames;

    /**
     * Scrolling notice line; loadAnnouncements makes it visible only when at least one title
     * arrives.
     */
    @BindView(R.id.tv_announcement)
    VerticalTextview tvAnnouncement;
    @BindView(R.id.ibt_share)
    ImageButton ibtShare;
    @BindView(R.id.ibt_menu)
    ImageButton ibtMenu;
    @BindView(R.id.rv_select_acc_games)
    RecyclerView rvSelectAccGames;
    @BindView(R.id.bt_add_game)
    Button btAddGame;

    /**
     * These two lists run in parallel and are filled by loadAnnouncements. Entry i of the items
     * list (a map of id, title and url) belongs to title i, so a click position on the scrolling
     * text indexes straight into the items.
     */
    private ArrayList<HashMap<String,String>> announcementItems = new ArrayList<>();
    private ArrayList<String> announcementTitles = new ArrayList<>();


    List<GameInfo> gameList;
    Handler uiHandler = new Handler();
    /**
     * Static, so the values outlive this instance and are shared by every instance. Each
     * successful fetchUrls call overwrites all four, with null for any key missing from the reply.
     */
    public static String loginUrl = "";
    public static String payUrl = "";
    public static String endUrl = "";
    public static String logoutUrl = "";

    /**
     * Target of the update download. apkDir is the download directory, and apkPath is apkDir with
     * gameacc.apk appended directly, so apkDir needs its own trailing separator.
     */
    public String apkPath, apkDir;

    /**
     * Spinner shown by checkVersion until the version, client-IP or accelerate reply arrives. Each
     * of those callbacks dismisses it when it is non-null.
     */
    LoadingDialog loadingDialog;
    Context context;

    /**
     * Request code shared by startActivityForResult in requestAccelerate and the switch in
     * onActivityResult.
     */
    public static final int ACCELERATE_REQUEST_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Publishes this instance through a static field; onDestroy clears it again so the
        // reference does not outlive the screen.
        CallebexApplication.mainActivity = this;


        context = this;
        CallebexApplication.mainStarted = true;

        // Holds the same list object as the application's selected games, not a copy, so additions
        // made by refreshGameList are visible through it.
        gameList = CallebexApplication.selectedGames;

        // Does nothing when the static timer already exists, so a later init leaves the running
        // keepalive in place.
        startHeartbeat();



        //request urls
        String urlParam = "uid=" + CallebexApplication.uid +
                "&pid=callebex" +
                "&platform=android" +
                "&version=" + DeviceUtil.getVersionName(this);
        // With openBrowser true, a successful reply opens the login URL in BrowserActivity at
        // once. Unlike the request sent from startAccelerate, this request carries no gid.
        fetchUrls(urlParam, true);





        //获取兑换礼包信息
        showCouponDialog();

        //显示新手教程新的公告
        showTutorialNotice();

        // Coupon, tutorial and announcement requests run independently, so their popups can appear
        // in any order as replies arrive. showPromoDialog sends no request and shows at once from
        // cached config.
        loadAnnouncements();

        showPromoDialog();


        ApiClient.logEvent("accelerate_game_page", "");


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recorded on every resume, not only on first creation.
        Analytics.trackPageView(this,"Client Android Accelerate Page");


        // Recommended games are merged first so that the save below persists them too.
        refreshGameList();
        //将游戏列表写入本地数据库
        try {
            // Replaces the stored list: dropping the GameInfo table and saving selectedGames
            // leaves only the current selection on disk. A DbException is only printed, and the
            // screen carries on with the in-memory list.
            CallebexApplication.db.dropTable(GameInfo.class);
            CallebexApplication.db.save(CallebexApplication.selectedGames);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The count is read after the merge, so it includes recommended games that were just
        // added.
        updateGameCount();

        // Orders are fetched again on every resume, and each one is sent to analytics again.
        syncOrders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Only a RESULT_OK return from AccelerateActivity shows the end dialog; any other
            // result shows nothing.
            case ACCELERATE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    new AccelerateEndDialog(mContext, 1,null,null).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Fetches the user's orders and, on code 0, forwards each order object unchanged to
     * Analytics.trackJsonEvent. Request errors are ignored.
     */
    private void syncOrders(){

        ApiClient.getOrders("uid=" + CallebexApplication.uid,new ApiClient.ApiCallback(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                String data = StringCipher.decode(s);
                JSONObject dataJSONObject = JSONObject.parseObject(data);
                if (dataJSONObject.getInteger("code") == 0 ){
                    JSONObject resultdJSONObject = dataJSONObject.getJSONObject("result");
                    JSONArray orderJSONArray = resultdJSONObject.getJSONArray("orders");
                    for (int i = 0; i < orderJSONArray.size(); i++){
                        JSONObject order = orderJSONArray.getJSONObject(i);
                        Analytics.trackJsonEvent(orderJSONArray.getJSONObject(i));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }
        });

    }

    /**
     * Fills the count label from the number_of_game_amount string by replacing every $x with the
     * list size. With 3 selected games, a template such as "$x games" becomes "3 games".
     */
    public void updateGameCount(){

        String ammountStr = getString(R.string.number_of_game_amount).replace("$x",String.valueOf(CallebexApplication.selectedGames.size()));
        tvAmountNumGames.setText(ammountStr);


    }


    //显示最新公告
    void loadAnnouncements(){
        // Requests the notices. On code 0 it builds the parallel item and title lists and hands
        // the titles to the vertical scroller: style arguments 14, 0 and white, 3000 ms per title,
        // 300 ms animations, auto scrolling started.
        ApiClient.getNotices(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject dataJSONObject = JSONObject.parseObject(StringCipher.decode(s));
                Integer code = dataJSONObject.getInteger("code");
                if (code == 0){
                    JSONArray resultArray = dataJSONObject.getJSONArray("result");
                    int noticeCount = resultArray.size();
                    for (int i = 0; i < noticeCount; i ++){
                        JSONObject notice = resultArray.getJSONObject(i);
                        // The numeric id is stored as a string so that all three map values share
                        // one type.
                        String id = String.valueOf(notice.getInteger("id"));
                        String title = notice.getString("title");
                        String url = notice.getString("url");

                        HashMap<String,String> item = new HashMap<>();
                        item.put("id",id);
                        item.put("title",title);
                        item.put("url",url);
                        // The lists start empty and this file calls loadAnnouncements only from
                        // init, so inserting at i is the same as appending and keeps items aligned
                        // with announcementTitles.
                        announcementItems.add(i,item);
                        announcementTitles.add(notice.getString("title"));

                    }
                    // With no titles the view is set INVISIBLE, so it keeps its space in the
                    // layout instead of collapsing.
                    if(announcementTitles.size() > 0){
                        tvAnnouncement.setVisibility(View.VISIBLE);
                    } else{
                        tvAnnouncement.setVisibility(View.INVISIBLE);
                    }

                    tvAnnouncement.setTextList(announcementTitles);
                    tvAnnouncement.setTextStyle(14, 0, Color.WHITE);
                    tvAnnouncement.setTextStillTime(3000);
                    tvAnnouncement.setAnimTime(300);
                    tvAnnouncement.startAutoScroll();

                    tvAnnouncement.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Opens the clicked notice's url. The position comes from the scroller
                            // and indexes announcementItems, which relies on the two lists staying
                            // in step.
                            Intent intent = new Intent(MainActivityNew.this,BrowserActivity.class);
                            intent.putExtra("url",announcementItems.get(position).get("url"));
                            startActivity(intent);
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors go only to standard output; the notice line stays as it was.
                System.out.println(throwable);
            }
        });
    }


    @OnClick({R.id.ibt_share, R.id.ibt_menu, R.id.bt_add_game})
    public void onViewClicked(View view) {
        // Routes the three bound buttons: share opens ShareActivity, menu opens UserInfoActivity,
        // and add-game opens GameSelectActivityNew. Games chosen there show up when onResume
        // rebuilds the list.
        switch (view.getId()) {
            case R.id.ibt_share:
              Intent intent = new Intent(this,ShareActivity.class);
              startActivity(intent);
                break;
            case R.id.ibt_menu:

                Intent toUserInfoActivity = new Intent(this, UserInfoActivity.class);
                startActivity(toUserInfoActivity);
                break;
            case R.id.bt_add_game:
                Intent it = new Intent(this, GameSelectActivityNew.class);
                startActivity(it);
                break;
        }
    }

    /**
     * Refreshes the four static URLs from the server; param must already be a query string.
     * BrowserActivity is opened with the login URL only when openBrowser is true and that URL is
     * non-null. Non-zero codes and request errors leave the old URLs in place.
     */
    void fetchUrls(String param, boolean openBrowser){
        ApiClient.getUrls(param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                String data = StringCipher.decode(s);
                JSONObject dataJSONObject = JSONObject.parseObject(data);
                Integer code = dataJSONObject.getInteger("code");
                if (code == 0){
                    JSONObject resultJSONObject = dataJSONObject.getJSONObject("result");
                    loginUrl = resultJSONObject.getString("login");
                    payUrl = resultJSONObject.getString("pay");
                    endUrl = resultJSONObject.getString("end");
                    logoutUrl = resultJSONObject.getString("logout");
                    if (openBrowser == true && loginUrl != null){
                        // Uses the saved context field, which is this activity, because inside the
                        // callback `this` refers to the anonymous callback.
                        Intent intent = new Intent(context,BrowserActivity.class);
                        intent.putExtra("url",loginUrl);
                        startActivity(intent);
                    }
                }


            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * Adds each recommended game that is neither already selected (as judged by
     * GameListRecyclerviewAdapter.containsGame) nor listed in removedGameIds, then rebuilds the
     * list. Example: with recommended A and B, A already selected and B's id in removedGameIds,
     * nothing is added.
     */
    void refreshGameList() {
        for (GameInfo gameInfo : CallebexApplication.recommendedGames) {
            // removedGameIds is compared against string ids, so the game id is converted first. A
            // game whose id is listed is never re-added by this loop.
            if (!GameListRecyclerviewAdapter.containsGame(CallebexApplication.selectedGames, gameInfo) && !CallebexApplication.removedGameIds.contains(String.valueOf(gameInfo.getGame_id()))) {
                CallebexApplication.selectedGames.add(gameInfo);
            }
        }


        // Creates a new layout manager and adapter on each call rather than updating the old
        // adapter, so the whole list is rebuilt.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivityNew.this, LinearLayoutManager.VERTICAL, false);
        rvSelectAccGames.setLayoutManager(layoutManager);
        MainSelectAppAdapter adapter = new MainSelectAppAdapter(CallebexApplication.selectedGames, this, MainActivityNew.this);
        rvSelectAccGames.setAdapter(adapter);

    }


    /**
     * Keepalive run on the Timer's own thread. It builds the entrance list and posts keepAlive. On
     * code 0 with entrances present, it copies tokens onto the entrances with matching addresses
     * and then starts one AuthThread per entrance. A non-zero code shows the kick dialog with the
     * server message.
     */
    public class HeartbeatTask extends TimerTask {
        @Override
        public synchronized void run() {

            //send http keepalive request
            String entrances = "";

            // Joins the entrance addresses with '_': a single entry gives just its address, three
            // entries give A_B_C, and a null or empty list leaves addr empty.
            if (CallebexApplication.entranceExits != null && !CallebexApplication.entranceExits.isEmpty()) {

                // Holds the list's monitor while reading it, which guards against other code that
                // also synchronizes on this list.
                synchronized (CallebexApplication.entranceExits) {
                    if (CallebexApplication.entranceExits.size() == 1) {
                        entrances = CallebexApplication.entranceExits.get(0).getEntranceAddr();
                    } else {
                        // Every address but the last gets a trailing '_'; the last is appended
                        // bare, so the joined string has no trailing separator.
                        for (int i = 0; i < CallebexApplication.entranceExits.size() - 1; i++) {
                            entrances += CallebexApplication.entranceExits.get(i).getEntranceAddr() + "_";
                        }
                        entrances += CallebexApplication.entranceExits.get(CallebexApplication.entranceExits.size() - 1).getEntranceAddr();
                    }

                }
            }

            ApiClient.keepAlive("uid=" + CallebexApplication.uid +
                    "&mac=" + DeviceUtil.getMac() +
                    "&version=" + DeviceUtil.getVersionName(MainActivityNew.this) +
                    "&addr=" + entrances, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(String s) {
                    JSONObject jsonObject = JSONObject.parseObject(StringCipher.decode(s));
                    Integer code = jsonObject.getInteger("code");
                    if (code == 0) {
                        // With no entrances there is nothing to match tokens to or to
                        // authenticate, so a code-0 reply is ignored.
                        if (CallebexApplication.entranceExits == null || CallebexApplication.entranceExits.isEmpty()) {

                        } else {
                            JSONObject result = jsonObject.getJSONObject("result");
                            // Tokens are read from the reply's top-level token array; each entry
                            // pairs an addr with a token.
                            JSONArray tokens = jsonObject.getJSONArray("token");
                            for (int i = 0; i < tokens.size(); i++) {
                                JSONObject tmpObject = tokens.getJSONObject(i);
                                String addr = tmpObject.getString("addr");
                                String token = tmpObject.getString("token");
                                // Linear search: the first entrance whose address equals addr
                                // takes the token. An addr that matches no entrance is dropped,
                                // and an entrance with no match keeps its previous token.
                                for (int j = 0; j < CallebexApplication.entranceExits.size(); j++) {
                                    OptimalEntranceExit e = CallebexApplication.entranceExits.get(j);

                                    if (e.getEntranceAddr().equals(addr)) {
                                        e.setEntranceToken(token);
                                        break;
                                    }
                                }
                            }

                            // Starts authentication for every entrance after each successful
                            // heartbeat, including entrances whose token did not change.
                            startAuthThreads();
                        }

                    } else {
                        // Any non-zero code is treated as a forced sign-out: the kick dialog's
                        // only button logs the user out.
                        String msg = jsonObject.getString("msg");
                        showKickDialog(msg);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }
            });

        }
    }


    /**
     * Sends one authentication datagram to an entrance and waits up to 4 s for the reply, logging
     * success or failure; the finally block closes the socket. Each instance handles one exchange,
     * and startAuthThreads creates a new one per entrance.
     */
    public class AuthThread extends Thread {

        private String serverIp;
        int port;
        String label;
        String token;

        public AuthThread(String ip, int port, String label, String token) {
            this.serverIp = ip;
            this.label = label;
            this.port = port;
            this.token = token;
        }


        @Override
        public void run() {

            DatagramSocket authSocket = null;
            try {
                // Port 0 lets the system choose a free local port.
                authSocket = new DatagramSocket(0);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            try {
                // Bounds the receive below to 4000 ms; a timeout raises an exception that the
                // outer catch logs.
                authSocket.setSoTimeout(4000);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            // Converts the dotted IP string to an int, then to an address object, for the
            // destination.
            InetSocketAddress destAddress = new InetSocketAddress(CommonMethods.ipIntToInet4Address(CommonMethods.ipStringToInt(serverIp)), port);

            CallebexPacket authPacket = new CallebexPacket();
            // Type 0x96 is sent here, and 0x97 is the only reply type acted on below.
            authPacket.Header.type = (short) 0x96;

            // 24 + 4 + 8 = 36 bytes; the datagram sent covers bytes 0 to 35 of outBuf's array.
            authPacket.Header.tLength = 24 + 4 + 8;

            // 0x3e8 is 1000 bytes, well beyond the 36 that are actually sent.
            ByteBuffer outBuf = ByteBuffer.allocate(0x3e8);
            // The header goes first, and outBuf's position then sits right after it, where the
            // flowId and token follow.
            authPacket.toBytes(outBuf);

            // 包头之后写入 flowId 与 token
            byte tagBuffer[] = new byte[4];
            // Fills a 4-byte field from the shared flowId using
            // CommonMethods.writeReverseUnsignedInt.
            CommonMethods.writeReverseUnsignedInt(tagBuffer, 0, CallebexApplication.flowId);
            outBuf.put(tagBuffer, 0, 4);

            // Copies exactly the first 24 bytes of the token string's encoding in the default
            // charset.
            outBuf.put(token.getBytes(), 0, 24);

            // The limit and the packet length both use tLength, so only the first 36 array bytes
            // are sent, however far the writes reached.
            outBuf.limit(authPacket.Header.tLength);
            DatagramPacket packetToSend = new DatagramPacket(outBuf.array(), 0, authPacket.Header.tLength);
            packetToSend.setSocketAddress(destAddress);
            try {
                // The socket is passed to AccelerateController.protect only while an
                // AccelerateController instance exists; otherwise it is sent as is.
                if (AccelerateController.instance != null) {
                    AccelerateController.protect(authSocket);
                }
                authSocket.send(packetToSend);
            } catch (IOException e) {
                e.printStackTrace(System.err);
            }

            try {
                // The receive buffer is laid out as a 20-byte IP header at offset 0, an 8-byte UDP
                // header at 20 and the payload from 28, so the UDP reply lands straight in the
                // payload area.
                byte[] responsePacketStream = new byte[2000];
                IPHeader interIpHeader = new IPHeader(responsePacketStream, 0);
                interIpHeader.Default();
                UDPHeader udpHeader = new UDPHeader(responsePacketStream, 20);

                ByteBuffer byteBuffer = ByteBuffer.wrap(responsePacketStream);

                byteBuffer.position(28);
                // bb views the array from offset 28, so its arrayOffset is 28 and its index 0 is
                // the first payload byte.
                ByteBuffer bb = byteBuffer.slice();

                // Receives at most 2000 - 28 = 1972 bytes into the payload area; setLength
                // restates that maximum before the call.
                DatagramPacket packet = new DatagramPacket(responsePacketStream, 28, responsePacketStream.length - 28);
                packet.setLength(responsePacketStream.length - 28);
                authSocket.receive(packet);

                int res = packet.getLength();


                // clear resets the position to 0, and the limit is then cut to the received length
                // so that fromBytes sees only the bytes that arrived.
                bb.clear();
                bb.limit(packet.getLength());
                //处理response包
                try {
                    // Reads by absolute array index: payload bytes 8 to 11 (array 36 to 39) as an
                    // int, and the unsigned byte at payload 12 (array 40) as the result checked
                    // below.
                    int flowId = CommonMethods.readReverseInt(bb.array(), bb.arrayOffset() + bb.position() + 8);
                    int result = bb.array()[bb.arrayOffset() + bb.position() + 12] & 0xFF;
                    CallebexPacket authAckPacket = CallebexPacket.fromBytes(bb);
                    if (authAckPacket != null) {
                        // A null parse or any other type is skipped without logging. For 0x97, a
                        // result of 0 logs success and any other value logs failure.
                        if (authAckPacket.Header.type == 0x97) {
                            if (result == 0) {
                                AppLogger.getInstance().log("验证成功");
                            } else {
                                AppLogger.getInstance().log("验证失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                }
            } catch (Exception e) {
                // Catches the receive timeout along with any other exception in the receive path,
                // and logs the timeout message for all of them.
                e.printStackTrace(System.err);
                AppLogger.getInstance().log("认证 imeout:");
            } finally {
                if (authSocket != null) {
                    authSocket.close();
                }
            }

        }
    }

    /**
     * Starts one AuthThread per entrance, passing its IP, port, address and current token; the
     * threads run concurrently. Nothing joins them or collects their results beyond their log
     * lines.
     */
    public void startAuthThreads() {

        for (int i = 0; i < CallebexApplication.entranceExits.size(); i++) {
            OptimalEntranceExit e = CallebexApplication.entranceExits.get(i);
            AuthThread authThread = new AuthThread(e.getEntranceIP(), e.getEntrancePort(), e.getEntranceAddr(), e.getEntranceToken());
            authThread.start();
        }
    }


    /**
     * Static, so startHeartbeat can detect a timer that is already running even from a new
     * instance; stopHeartbeat nulls both fields.
     */
    public static Timer timer;
    public static TimerTask heartbeatTask;

    /**
     * Schedules HeartbeatTask only when no timer exists: the first run comes after 120000 ms, then
     * every 300000 ms at a fixed rate.
     */
    public void startHeartbeat() {
        if (timer == null) {
            heartbeatTask = new HeartbeatTask();
            timer = new Timer();
            //2分钟后第一次执行，此后每5分钟一次
            timer.scheduleAtFixedRate(heartbeatTask, 2 * 60 * 1000, 5 * 60 * 1000);
        }
    }

    /**
     * Cancels the timer and the task and clears both static fields, so the next startHeartbeat
     * creates fresh ones. Each step checks for null, so it also works when nothing is running.
     */
    public void stopHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }


    @Override
    protected void onDestroy() {

        // Stops WhiteService when this screen is destroyed.
        Intent stopIntent = new Intent(getApplicationContext(), WhiteService.class);
        stopService(stopIntent);

        // This is also reached after finish, so a logout cancels the keepalive as well.
        stopHeartbeat();

        // Cleared before super.onDestroy so the static field no longer points at a finished
        // screen.
        CallebexApplication.mainActivity = null;
        super.onDestroy();
    }

    /**
     * Starts the acceleration chain for a game. It refreshes the URLs with the current gid without
     * opening the browser, and alongside that runs the version check, which continues into the
     * client-IP and accelerate requests.
     */
    public void startAccelerate(GameInfo game) {

        // gid is taken from CallebexApplication.gameId, not from game.
        String urlParam = "uid=" + CallebexApplication.uid +
                "&pid=callebex" +
                "&platform=android" +
                "&version=" + DeviceUtil.getVersionName(context) +
                "&gid=" + CallebexApplication.gameId;
        fetchUrls(urlParam, false);
        checkVersion(game);

    }


    /**
     * Shows the loading dialog, then on a new thread waits 3000 ms before asking whether this
     * version is usable. A useable value of 0 sets needUpdate, stores the update URL and shows the
     * update popup; any other value clears needUpdate and moves on to requestClientIp. A request
     * error also sets needUpdate and shows a toast, which ends the chain.
     */
    public void checkVersion(GameInfo game) {

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        apkDir = CallebexApplication.downloadDir;
        apkPath = apkDir + "gameacc.apk";

        // Built before the thread starts; the anonymous Runnable can read it because it is
        // effectively final.
        String versionParam = "version=" + DeviceUtil.getVersionName(this);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 3 s pause runs on this worker thread, so the loading dialog stays on
                    // screen for that time.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ApiClient.checkVersion(versionParam, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        JSONObject jsonObject = JSONObject.parseObject(StringCipher.decode(s));
                        Integer code = jsonObject.getInteger("code");
                        // With a non-zero code nothing else runs: the dialog is already dismissed,
                        // needUpdate is unchanged and the chain stops here.
                        if (code == 0) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            int isUpdate = result.getIntValue("isUpdate");
                            String updateUrl = result.getString("update_url");
                            //是否可用    1：可用    0：停用
                            int useable = result.getIntValue("useable");
                            if (useable == 0) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                CallebexApplication.needUpdate = true;
                                CallebexApplication.updateUrl = updateUrl;
                                showUpdateDialog(CallebexApplication.updateUrl);
                            } else {
                                CallebexApplication.needUpdate = false;
                                requestClientIp(game);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        CallebexApplication.needUpdate = true;

                        Toast.makeText(CallebexApplication.appContext, "版本检查错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        thread.start();
    }


    public void requestClientIp(GameInfo gg) {

        ApiClient.getClientIp(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String s) {
                String substring = s.substring(6);
                String clientIp = substring.substring(0, substring.indexOf(" "));

                // Saved so that a later failed lookup can reuse it.
                CallebexApplication.clientIp = clientIp;
                requestAccelerate(gg, clientIp);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The dialog is dismissed here and not shown again, so the fallback accelerate
                // request below runs with no spinner.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (CallebexApplication.clientIp != null && !CallebexApplication.clientIp.isEmpty()) {
                    requestAccelerate(gg, CallebexApplication.clientIp);
                } else {
                    requestAccelerate(gg, "127.0.0.1");
                }
            }
        });
        // Counted when the lookup is sent, before its outcome is known.
        MobclickAgent.onEvent(this, "accelerate");
    }


    //请求加速的时候使用的
    public void requestAccelerate(GameInfo gg, String clientIp) {
        // Reply codes: 0 opens AccelerateActivity for a result with the game and clientIp; 2
        // offers to convert the user's product in a CustomDialog; any other code shows the pay
        // popup with the server message.
        String param = "uid=" + CallebexApplication.uid +
                "&gid=" + gg.getGame_id() +
                "&mac=" + DeviceUtil.getMac() +
                "&version=" + DeviceUtil.getVersionName(context) +
                "&clientip=" + clientIp +
                "&platform=android";

        ApiClient.accelerate(param, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String s) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                super.onSuccess(s);
                JSONObject resultObject = JSONObject.parseObject(StringCipher.decode(s));

                int code = resultObject.getIntValue("code");
                if (code == 0) {
                    Log.d("tag", "success");
                    // gg is passed as the gameInfo extra, so GameInfo must be Serializable or
                    // Parcelable for putExtra to accept it.
                    Intent intent = new Intent(MainActivityNew.this, AccelerateActivity.class);
                    intent.putExtra("gameInfo", gg);
                    intent.putExtra("ip", clientIp);
                    startActivityForResult(intent, ACCELERATE_REQUEST_CODE);
                } else if (code == 2) {
                    String msg = resultObject.getString("msg");
                    JSONObject result = resultObject.getJSONObject("result");
                    String oldProductName = result.getString("oldProductName");
                    String newProductName = result.getString("newProductName");
                    String oldExpired = result.getString("oldExpired");
                    String newExpired = result.getString("newExpired");
                    String changeMsg = result.getString("changeMsg");

                    CustomDialog.Builder builder = new CustomDialog.Builder(MainActivityNew.this);
                    builder.setTitle(msg);
                    String contentStr = "";
                    String contentDetailStr = "";
                    contentStr = oldProductName + "不支持加速此游戏，可转换为" + newProductName;
                    contentDetailStr = oldProductName + oldExpired + "将转换为" + newProductName + newExpired;
                    builder.setMessage(changeMsg);

                    // Confirming sends changeProduct with the same parameters as the accelerate
                    // request and toasts the server's msg whatever its code. Acceleration is not
                    // retried afterwards.
                    builder.setPositiveButton("确定转换", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(dialog != null){
                                dialog.dismiss();
                            }
                            ApiClient.changeProduct("uid=" + CallebexApplication.uid +
                                    "&gid=" + gg.getGame_id() +
                                    "&mac=" + DeviceUtil.getMac() +
                                    "&version=" + DeviceUtil.getVersionName(MainActivityNew.this) +
                                    "&clientip=" + clientIp +
                                    "&platform=android", new ApiClient.ApiCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    JSONObject object = JSONObject.parseObject(StringCipher.decode(s));
                                    int code = object.getIntValue("code");
                                    String msg = object.getString("msg");
                                    Toast.makeText(MainActivityNew.this, msg, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    super.onError(throwable, b);
                                }
                            });

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    String msg = resultObject.getString("msg");
                    showPayDialog(msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                super.onError(throwable, b);
            }
        });
    }

    /**
     * Shows a centered, focusable popup with msg and a pay button. The button is the view with id
     * negativeButton and opens VipActivity on the wap-pay page for this uid; the close icon only
     * dismisses the popup.
     */
    public void showPayDialog(String msg) {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pay_dialog, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        TextView tipTextView = (TextView) view.findViewById(R.id.tv_pay_dialog_message);
        tipTextView.setText(msg);

        Button payBtn = (Button) view.findViewById(R.id.negativeButton);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityNew.this, com.callebex.ui.VipActivity.class);
                // The URL is ApiClient.baseUrl plus a fixed path, with the uid as the query.
                intent.putExtra("url", ApiClient.baseUrl + "/x56/xmobile/wap-pay?uid=" + CallebexApplication.uid);
                startActivity(intent);
                popupWindow.dismiss();

            }
        });

        ImageView cancelImageView = (ImageView) view.findViewById(R.id.iv_cancel);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // Anchored to the decor view, centered with zero offset.
        popupWindow.showAtLocation(MainActivityNew.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /*
 * 升级网游加速器
 *
 */
    public void showUpdateDialog(final String apkUrl) {
        // Update prompt shown as a non-focusable popup that ignores outside touches, so only its
        // two buttons close it. Confirm runs checkApkOrDownload with apkUrl; cancel only closes
        // the popup and leaves needUpdate as it was.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.callebex_dialog_layout, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText("发现新版本");
        TextView tv_message = (TextView) view.findViewById(R.id.message);
        tv_message.setText("确认更新到新版本吗？");

        TextView postiveButton = (TextView) view.findViewById(R.id.positiveButton);
        postiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                checkApkOrDownload(apkUrl);

            }
        });

        TextView negativeButton = (TextView) view.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        popupWindow.showAtLocation(MainActivityNew.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Opens this package's store page through an intent limited to the package
     * com.android.vending, as a new task. Any exception, such as no app handling the intent, is
     * printed and ignored.
     */
    public void openMarket() {
        try {

            Uri uri = Uri.parse("market://details?id=" + "com.callebex.gameaccelerater");
            Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
            localIntent.setPackage("com.android.vending");
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 下载升级包
     */
    public void checkApkOrDownload(String apkUrl) {

        // Reuses an earlier download when it passes the package and signature check and is newer
        // than the installed app; otherwise downloads again. Example: a stored version code of 12
        // against an installed 11 gives 1 > 0, so it installs; 11 against 11 gives 0, so a new
        // download starts.
        apkDir = CallebexApplication.downloadDir;

        //包保存的路径
        apkPath = apkDir + "gameacc.apk";

        File file = new File(apkPath);
        // A file with a different package or signature is deleted first, so the exists check below
        // fails and a download starts.
        if (file.exists() && !isSignedLikeThisApp(file)) {
            file.delete();
        }
        if (file.exists()) {

            int apkCode = DeviceUtil.getApkVersionCode(MainActivityNew.this, apkPath);
            int currentCode = DeviceUtil.getVersionCode(MainActivityNew.this);
            if (apkCode - currentCode > 0) {

                installApk(file);
            } else {
                downloadApk(apkUrl);
            }
        } else {
            downloadApk(apkUrl);
        }

    }


    /*
     * 下载游戏加速器
     *
     */
    public void downloadApk(final String apkUrl) {


        // Created here, but first shown from onLoading once the download reports progress.
        final ProgressDialog progress = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        File dPath = new File(apkDir);

        // Creates the download directory and any missing parents before the file is saved there.
        if (!dPath.exists() && !dPath.isDirectory()) {
            dPath.mkdirs();
        }


        final RequestParams params = new RequestParams(apkUrl);
        // Auto-resume continues a partial file at apkPath. Turning off auto-rename keeps the name
        // fixed at apkPath, so later checks find the file.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(apkPath);

        //处理302
        params.setRedirectHandler(new RedirectHandler() {
            // On a redirect, the same params object is pointed at the Location header and
            // returned, so the save path and resume settings carry over to the new URL.
            @Override
            public RequestParams getRedirectParams(UriRequest uriRequestedRequest) throws Throwable {
                params.setUri(uriRequestedRequest.getResponseHeader("Location"));
                return params;
            }
        });

        x.http().get(params, new Callback.ProgressCallback<File>() {


            // Checks apkPath again rather than relying on result, then hands the file to
            // installApk, which verifies the signature before installing.
            @Override
            public void onSuccess(File result) {
                String path = result.getAbsolutePath();
                Toast.makeText(MainActivityNew.this, "下载成功", Toast.LENGTH_SHORT).show();
                progress.dismiss();
                File file = new File(apkPath);
                if (!file.exists()) {
                    return;
                }

                installApk(file);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            // On a network or storage failure, shows a toast and closes the progress dialog.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();

                Toast.makeText(MainActivityNew.this, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }

            // Called repeatedly during the download. Each call reapplies the style and show before
            // updating max and progress, both narrowed from long to int.
            @Override

            public void onLoading(long total, long current, boolean isDownloading) {
                progress.setCanceledOnTouchOutside(false);
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.setMessage("亲，努力下载中。。。");
                progress.show();
                progress.setMax((int) total);
                progress.setProgress((int) current);

            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*
     * 安装游戏加速器
     */
    public void installApk(File file) {

        // Every install path passes this check; a file that fails it is deleted and reported with
        // the same toast as a failed download.
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            Toast.makeText(MainActivityNew.this, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //大于等于版本24（7.0）的场合
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            //参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(this,"com.callebex.gameaccelerater.fileProvider",file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // addFlags keeps the read-grant flag set above; a second setFlags would have replaced
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Hands the APK to the system installer through ACTION_VIEW with the package-archive MIME
        // type.
        startActivity(intent);

    }

    /*
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File file) {
        // Returns true only when the archive parses, declares this app's package name, and carries
        // a non-empty signature array equal, element by element and in order, to the installed
        // app's. Any exception counts as false.
        try {
            PackageManager pm = getPackageManager();
            // GET_SIGNATURES asks the package manager to fill in signatures, both for the archive
            // here and for the installed package below.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Shows a non-cancelable dialog, so back and outside taps do nothing. The only way out is the
     * button, which calls logoutRequest.
     */
    public void showKickDialog(String msg) {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_kick_dialog, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.popupDialog);
        AlertDialog dialog = builder.setView(view).setCancelable(false).create();

        // Window attributes are set before show so the dialog wraps its content.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = ActionBar.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ActionBar.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        TextView tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText("操作提示");
        TextView tv_message = (TextView) view.findViewById(R.id.message);
        tv_message.setText(msg);
        TextView postiveButton = (TextView) view.findViewById(R.id.positiveButton);
        postiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logoutRequest();

            }
        });
        dialog.show();

    }

    /**
     * Tells the server about the logout with uid, flowId, mac and type=2. It then calls logout
     * whatever the reply code and also on error, so the local sign-out does not depend on the
     * server accepting it.
     */
    public void logoutRequest() {

        ApiClient.logout("uid=" + CallebexApplication.uid +
                "&flowId=" + CallebexApplication.flowId +
                "&mac=" + DeviceUtil.getMac()
                +"&type=2", new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSONObject.parseObject(StringCipher.decode(s));
                Integer code = jsonObject.getInteger("code");
                if (code == 0) {
                    logout();
                } else {
                    logout();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                logout();
            }
        });
    }

    /**
     * Stops acceleration and clears the shared entrance list, so later heartbeats send an empty
     * addr and skip token matching. It then finishes this screen and opens NewLoginActivity;
     * finish leads to onDestroy, which cancels the heartbeat timer.
     */
    public void logout() {
        AccelerateController.setRunning(this,false);
        CallebexApplication.entranceExits.clear();
        finish();
        Intent intent = new Intent(this,NewLoginActivity.class);
        startActivity(intent);
    }


    private void showTutorialNotice(){

        // Runs until a tutorial link has been shown once. The flag defaults to true, and only a
        // code-0 reply with a non-empty link sets it to false, saves the link as noticeUrl and
        // opens NewDialogNoticeActivity. An empty link leaves the flag set, so the request repeats
        // on the next init.
        if(CallebexApplication.preferences.getBoolean("isFirstShowTutor",true) == false){
            return;
        }

        ApiClient.getTutorial(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                JSONObject dataJSONObject = JSONObject.parseObject(StringCipher.decode(s));
                if(dataJSONObject.getInteger("code") == 0){
                    JSONObject resultJSONObject = dataJSONObject.getJSONObject("result");
                    String link = resultJSONObject.getString("link");
                    if(!TextUtils.isEmpty(link)){
                        //将展示状态改为false
                        CallebexApplication.preferences.edit().putBoolean("isFirstShowTutor",false).apply();
                        //将公告相关信息添加到本地
                        CallebexApplication.preferences.edit().putString("noticeUrl",link).apply();
                        Intent intent = new Intent(mContext,NewDialogNoticeActivity.class);
                        intent.putExtra("link",link);
                        startActivity(intent);

                    }
                }
            }
        });




    }

    private void showPromoDialog(){
        // Shows the promo only when promoConfig exists and its open field is 1. getIntValue gives
        // 0 for a missing field, which also skips the promo.
        if(CallebexApplication.promoConfig == null){
            return;
        }

        int isOpen = CallebexApplication.promoConfig.getIntValue("open");
        if(isOpen != 1){
            return;
        }

        // PromoDialog takes an array, so the single image and link pair is wrapped as one {img,
        // url} entry.
        JSONObject urlObject = new JSONObject();
        urlObject.put("img",CallebexApplication.promoConfig.getString("image_url"));
        urlObject.put("url",CallebexApplication.promoConfig.getString("link"));
        JSONArray urlArray = new JSONArray();
        urlArray.add(urlObject);


       new PromoDialog(mContext,urlArray).show();

    }

    private void showCouponDialog(){
        // Requests a new-user coupon for this uid and shows NewCouponDialog when the reply code is
        // 0 and a result is present; otherwise nothing is shown.
        ApiClient.getNewCoupon("uid=" + CallebexApplication.uid +
                "&platform=ANDROID",new ApiClient.ApiCallback(){
            @Override
            public void onSuccess(String s) {

                super.onSuccess(s);
                // The anonymous TypeReference subclass keeps the generic type, so fastjson builds
                // the result as a NewCoupon rather than a plain JSON object.
                BaseResponse<NewCoupon> response =
                        JSON.parseObject(StringCipher.decode(s), new TypeReference<BaseResponse<NewCoupon>>() {
                        });
                if(response.getCode() != 0){
                    return;
                } else {
                    if (response.getResult() != null) {
                        new NewCouponDialog(mContext,response.getResult()).show();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                System.out.println(throwable);
            }
        });
    }

}
