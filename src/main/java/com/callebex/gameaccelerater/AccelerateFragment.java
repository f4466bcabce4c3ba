/*
 * Drives the main acceleration screen: a gallery of commonly used games, a start/stop control,
 * traffic and signal indicators, and a scrolling announcement bar. Starting runs as a chain of
 * callbacks: checkVersionAndStart checks the app version after a delay, GameStartThread calls
 * requestClientIpThenSpeedup, requestSpeedup asks the server for permission, and
 * startSpeedupSession fetches the game rule file, starts one VniTunnel per configured entry and
 * arms a one-shot entrance check. stopAccelerate undoes the UI and shared state and schedules a
 * delayed flow report. Most state is shared through static fields on CallebexApplication and
 * through this class's own public static views, so other classes can reach the current gallery,
 * adapter and speed arc.
 */
package com.callebex.gameaccelerater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.api.ApiClient;
import com.callebex.bean.GameInfo;
import com.callebex.core.control.AccelerateController;
import com.callebex.core.callebex.VniTunnel;
import com.callebex.galleryflow.CommonUsedGameAdapter;
import com.callebex.galleryflow.GalleryItemTransformer;
import com.callebex.galleryflow.GalleryRecyclerView;
import com.callebex.notice.NoticeChecker;
import com.callebex.util.CustomDialog;
import com.callebex.util.AppLogger;
import com.callebex.util.DeviceUtil;
import com.callebex.util.LoadingDialog;
import com.callebex.util.StringCipher;
import com.callebex.util.VerticalTextview;
import com.umeng.analytics.MobclickAgent;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AccelerateFragment extends Fragment {

    /**
     * These static view and adapter references are reassigned each time onCreateView runs, and
     * commonGameAdapter is replaced again in onResume, so outside readers always get the most
     * recent instance.
     */
    public static GalleryRecyclerView galleryView;
    public static TextSwitcher titleSwitcher;
    public static CommonUsedGameAdapter commonGameAdapter;
    public static SpeedArcView speedArcView;
    public ImageView bgImage;
    LoadingDialog loadingDialog;
    String baseDir;
    String apkPath;
    private IntentFilter networkFilter;
    private NetworkConnectChangedReceiver networkReceiver;
    private SpeedTestReceiver speedTestReceiver;

    /**
     * Its selected state mirrors whether acceleration is on; updateAccelerateState sets it, and
     * the click handler in onCreateView reads it to choose between start and stop.
     */
    public TextView speedupButton;
	public RelativeLayout speedupLayout;
	public VerticalTextview announcementView;
	public RelativeLayout announcementLayout;
	public ImageButton addButton;
	ImageView signalStatus;
	boolean hasNetwork;
	String gameRulePath;
	public View rootView;
	public ImageView arcBackground;
	TextView invitePopView;
	RelativeLayout addBigWrapLayout;
	RelativeLayout commonGameWrapLayout;
	private boolean pollingEnabled = false;
	/**
	 * Set true only when the speedup check succeeds; the gallery click handler installed in
	 * onResume ignores taps while it is true.
	 */
	public boolean isAccelerating = false;
	/**
	 * Guards checkVersionAndStart against a second start; stopAccelerate clears it so that a
	 * switch or restart can go ahead.
	 */
	public boolean isGameAccelerated = false;
	/**
	 * Parallel to announcementTitles: entry i of each list describes the same announcement, and
	 * the click listener in loadAnnouncements relies on that by indexing this list with the
	 * position of the tapped title.
	 */
	private ArrayList<HashMap<String, String>> announcementItems = new ArrayList<>();
	private ArrayList<String> announcementTitles = new ArrayList<>();
	public TextView speedupSuccessView;
	public TextView speedupNameView;
	public TextView uploadTipView;
	public TextView downloadTipView;

	/**
	 * Posts to the UI thread because traffic values can arrive from background work, and it skips
	 * the update if the view is not yet bound. bigthan picks the unit, so value "1.5" with true
	 * shows the upload label followed by "1.5MB" in colored text, and with false shows "1.5KB".
	 */
	public void setUploadText(final String value, final boolean bigthan){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (uploadTipView != null) {
					String tipText;
					if (bigthan) {
						tipText = CallebexApplication.appContext.getResources().getString(R.string.upload_tip) + ": <font color='#02b4ed'>" + value + "MB </font>";
						uploadTipView.setText(Html.fromHtml(tipText));
					} else {
						tipText = CallebexApplication.appContext.getResources().getString(R.string.upload_tip) + ": <font color='#02b4ed'>" + value + "KB </font>";
						uploadTipView.setText(Html.fromHtml(tipText));
					}
				}
			}
		});
	}
	/**
	 * Same as setUploadText but for the download label and view.
	 */
	public  void setDownloadText(final String value, final boolean bigthan) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (downloadTipView != null) {
					String tipText;
					if (bigthan) {
						tipText = CallebexApplication.appContext.getResources().getString(R.string.download_tip)  + ": <font color='#02b4ed'>" + value + "MB </font>";
						downloadTipView.setText(Html.fromHtml(tipText));
					} else {
						tipText = CallebexApplication.appContext.getResources().getString(R.string.download_tip)  + ": <font color='#02b4ed'>" + value + "KB </font>";
						downloadTipView.setText(Html.fromHtml(tipText));
					}
				}
			}
		});
	}
	/**
	 * Kept in fields by startEntranceTimer; the timer fires once, 6500 ms after it is scheduled.
	 */
	TimerTask flowTimerTask =null;
	Timer flowTimer = null;
	/**
	 * Linear search of CallebexApplication.commonUsedGames by id; returns null when no entry
	 * matches, and with duplicate ids the first match wins.
	 */
	GameInfo findGameById(int gameId){
		for (int i = 0; i <CallebexApplication.commonUsedGames.size() ; i++) {
			GameInfo game = CallebexApplication.commonUsedGames.get(i);
			if(game.getGame_id()==gameId){
				return game;
			}
		}
		return null;
	}
	/**
	 * Registered in onCreate for the "speedTest" action on the application context, so it receives
	 * results even when the view is not visible.
	 */
	public class SpeedTestReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra is treated as a good result, because the default is
			// true.
			Boolean isGood= intent.getBooleanExtra("isGood",true);
			signalStatus.setVisibility(View.VISIBLE);
			if(isGood){
				Drawable iconDrawable = CallebexApplication.appContext.getResources().getDrawable(R.mipmap.networt_well);
				signalStatus.setBackground(iconDrawable);
			}else{
				Drawable iconDrawable = CallebexApplication.appContext.getResources().getDrawable(R.mipmap.network_bad);
				signalStatus.setBackground(iconDrawable);
			}
			// Marks that a test result is on screen; NetworkConnectChangedReceiver checks this so
			// the icon stays visible after Wi-Fi drops.
			CallebexApplication.speedTested = true;
		}
	}
	/**
	 * Undoes a running session. The flow report goes out 2000 ms later on its own timer. The
	 * controller is stopped only if it reports running. The signal icon is hidden only when Wi-Fi
	 * is off. acceleratedGameId of -1 is what the onResume click handler reads as "nothing
	 * accelerated".
	 */
	public void stopAccelerate(){
		scheduleFlowReport();
		speedArcView.showSpeed(-1,-1);
		if(speedupButton!=null){
			speedupButton.setVisibility(View.VISIBLE);

		}
		updateAccelerateState(false);
		if(AccelerateController.isRunning()) {
			AccelerateController.setRunning(CallebexApplication.mainContext, false);
		}
		CallebexApplication.speedTested =false;
		if(!isWifiConnected(getActivity())){
			hideSignalStatus();
		}
		CallebexApplication.acceleratedGameId = -1;
		isGameAccelerated = false;
	}
	/**
	 * Looks the icon up through the activity rather than the field, so it needs the fragment to be
	 * attached to an activity.
	 */
	void hideSignalStatus(){
		ImageView signalStatus = (ImageView) getActivity().findViewById(R.id.signal_status);
		signalStatus.setVisibility(View.INVISIBLE);

	}
	/**
	 * Runs the start request off the calling thread; see GameStartThread.
	 */
	public void startAccelerateThread(GameInfo gameInfo){
		GameStartThread gameStartThread = new GameStartThread(gameInfo);
		gameStartThread.start();
	}
	/**
	 * stopAccelerate must run first: it clears isGameAccelerated, without which
	 * checkVersionAndStart would return at once and the new game would not start.
	 */
	public void switchGame(GameInfo gameInfo){
		stopAccelerate();
		checkVersionAndStart(gameInfo);
	}
	/**
	 * Shows a modal confirm popup centered on rootView. Confirming dismisses it and restarts
	 * acceleration for gameInfo through switchGame; cancelling only dismisses it.
	 */
	public void showSwitchDialog(final GameInfo gameInfo){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.callebex_dialog_layout, null, false);
		/**
		 * 声明一个弹出框
		 */
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,true);

		/**
		 * 设置对话框的标题
		 */
		TextView title=(TextView)contentView.findViewById(R.id.title);
		title.setText("操作提示");
		TextView textView=(TextView)contentView.findViewById(R.id.message);
		String msg="确认切换到："+gameInfo.getGame_name()+" ? \n现在切换游戏将重新启动加速";
		textView.setText(msg);
		/**
		 * 设置 按钮监听
		 */
		TextView exitBtn=(TextView)contentView.findViewById(R.id.positiveButton);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				switchGame(gameInfo);
			}
		});
		TextView cancelBtn=(TextView)contentView.findViewById(R.id.negativeButton);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Returns false when there is no active network (getActiveNetworkInfo gives null) or when the
	 * active one is not Wi-Fi.
	 */
	private boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Registers the speed test receiver once per fragment instance, before any view exists;
	 * onDestroy releases it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		speedTestReceiver = new SpeedTestReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("speedTest");
		CallebexApplication.appContext.registerReceiver(speedTestReceiver, intentFilter);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * Replaces the adapter built in onCreateView with one whose click handler can also start or
	 * switch acceleration. A tap starts the game when nothing is accelerated and nothing is
	 * starting. It asks to switch when another game is accelerated and no start is in progress.
	 * Tapping the game that is already accelerated only calls galleryView.g.
	 */
	@Override
	public void onResume() {
		super.onResume();
		commonGameAdapter.f();
		commonGameAdapter = null;
		commonGameAdapter = new CommonUsedGameAdapter(CallebexApplication.commonUsedGames) {
			@Override
			public CommonUsedGameAdapter.GameViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
				return super.onCreateViewHolder(parent, viewType);
			}
		};
		commonGameAdapter.setOnItemClickListener(new CommonUsedGameAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				galleryView.g(position);
				GameInfo gameInfo = commonGameAdapter.getItem(position);
				if( CallebexApplication.acceleratedGameId==-1&&!isAccelerating){
					checkVersionAndStart(gameInfo);
					return;
				}
				if(gameInfo.getGame_id() !=CallebexApplication.acceleratedGameId && !isAccelerating){
					showSwitchDialog(gameInfo);
				}
			}
		});
		galleryView.setAdapter(commonGameAdapter);
		// An empty game list shows the large add-button layout in place of the gallery; otherwise
		// the gallery is shown and the add layout is hidden.
		if(commonGameAdapter.getItemCount()==0){
			addBigWrapLayout.setVisibility(View.VISIBLE);
			commonGameWrapLayout.setVisibility(View.GONE);
		}else {
			addBigWrapLayout.setVisibility(View.GONE);
			commonGameWrapLayout.setVisibility(View.VISIBLE);
		}
		// Restores the gallery position saved by onPause under "game_index" in the
		// "callebex_accelarater" preferences; index 0 is the default, so no g call is made for it.
		CallebexApplication.gameIndex = getActivity().getSharedPreferences("callebex_accelarater",0).getInt("game_index",0);
		if(CallebexApplication.gameIndex>0){
			galleryView.g(CallebexApplication.gameIndex);
		}
		galleryView.invalidate();
	}
	@Override
	public void onPause() {
		super.onPause();
		CallebexApplication.gameIndex = commonGameAdapter.getSelectedIndex();
		SharedPreferences.Editor editor = getActivity().getSharedPreferences("callebex_accelarater", 0).edit();
		editor.putInt("game_index", CallebexApplication.gameIndex);
		editor.commit();
	}
	/**
	 * Both receivers registered by this fragment are released here: speedTestReceiver from onCreate() and
	 * networkReceiver from onCreateView. Each must be unregistered exactly once.
	 */
	@Override
	public void onDestroy() {

		CallebexApplication.appContext.unregisterReceiver(speedTestReceiver);
		super.onDestroy();
		CallebexApplication.appContext.unregisterReceiver(networkReceiver);

	}

	/**
	 * Sets both traffic labels to 0KB on the UI thread; it returns early when the fragment has no
	 * activity, because runOnUiThread needs one.
	 */
	public void resetTrafficText(){
		if(this== null || getActivity() == null){
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				String tipText = getResources().getString(R.string.upload_tip) + ": <font color='#02b4ed'>0KB </font>";
				uploadTipView.setText(Html.fromHtml(tipText));
				tipText = getResources().getString(R.string.download_tip) + ": <font color='#02b4ed'>0KB </font>";
				downloadTipView.setText(Html.fromHtml(tipText));
			}
		});
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_accelerate, container, false);
		rootView = view;
		speedArcView = (SpeedArcView)view.findViewById(R.id.speed_arc_view);
		arcBackground = (ImageView) view.findViewById(R.id.arc_bg);
		announcementView = (VerticalTextview) view.findViewById(R.id.tv_announcement);
		announcementLayout = (RelativeLayout) view.findViewById(R.id.rl_announcement);
		// Stays hidden until loadAnnouncements finds at least one title.
		announcementLayout.setVisibility(View.INVISIBLE);
		loadAnnouncements();
		invitePopView = (TextView) view.findViewById(R.id.tv_invite_pop);
		invitePopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ShareActivity.class);
				startActivity(intent);
				invitePopView.setVisibility(View.GONE);
			}
		});
		// The invite bubble is shown only on the first view creation: the flag is saved to
		// preferences at once and the bubble hides itself after 10000 ms. On later creations it is
		// hidden immediately.
		if(!CallebexApplication.invitePopped) {
			CallebexApplication.invitePopped = true;
			CallebexApplication.prefsEditor.putBoolean("is_invite_poped",true);
			CallebexApplication.prefsEditor.apply();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					invitePopView.setVisibility(View.GONE);
				}
			}, 10000);
		}else{
			invitePopView.setVisibility(View.GONE);
		}
		signalStatus=(ImageView)view.findViewById(R.id.signal_status);
		// The signal icon is shown at start only on Wi-Fi; later changes come from the two
		// receivers.
		if(isWifiConnected(getActivity())){
			signalStatus.setVisibility(View.VISIBLE);
		}
		networkFilter = new IntentFilter();
		networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkReceiver = new NetworkConnectChangedReceiver();
		CallebexApplication.appContext.registerReceiver(networkReceiver, networkFilter);
		/***
		 * 添加游戏
		 */
		addButton = (ImageButton)view.findViewById(R.id.add_btn);
		speedupLayout = (RelativeLayout)view.findViewById(R.id.speedup_rela_layout);
		speedupLayout.isSelected();
		speedupSuccessView = (TextView)view.findViewById(R.id.speedup_success);
		speedupNameView = (TextView)view.findViewById(R.id.speedup_success_name);
		uploadTipView = (TextView)view.findViewById(R.id.upload_tip);
		downloadTipView = (TextView)view.findViewById(R.id.download_tip);

		resetTrafficText();

		/***
		 * *加速按钮
		 */
		speedupButton = (TextView)view.findViewById(R.id.speedup_btn);
		// Reads the controller's real state so a recreated view shows the correct button text and
		// labels.
		boolean accelerating =  AccelerateController.isRunning();
		updateAccelerateState(accelerating);

		speedupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are serialized on the button object so the selected-state check and the
				// start or stop that follows it cannot interleave between two taps.
				synchronized(speedupButton){

					if (!speedupButton.isSelected()) {
						/**
						 *显示通知框
						 */

						if (!NoticeChecker.showNoticeIfNeeded(getActivity())) {

							// The GameInfo is built from the currently selected game in
							// CallebexApplication, not from the gallery item; a selectedGameId of
							// -1 is caught later in checkVersionAndStart.
							GameInfo gameInfo = new GameInfo();
							gameInfo.setGame_id(CallebexApplication.selectedGameId);
							gameInfo.setGame_name(CallebexApplication.selectedGameName);
							gameInfo.setProxyType(CallebexApplication.gameProxyType);
							gameInfo.setGame_type(CallebexApplication.selectedGameType);
							checkVersionAndStart(gameInfo);
						}
					}else{
						stopAccelerate();
						MobclickAgent.onEvent(CallebexApplication.mainContext,"stop\n");
						// After stopping, an end page is opened in BrowserActivity only when
						// MainActivity.endUrl is set.
						if(MainActivity.endUrl!=null) {
							Intent intent = new Intent(getContext(), BrowserActivity.class);
							intent.putExtra("url", MainActivity.endUrl);
							startActivity(intent);
						}
					}
				}
			}
		});
		// The factory inflates a new item_title TextView for each child the switcher needs, and
		// the two animations slide titles in from the top and out toward the bottom.
		titleSwitcher = (TextSwitcher) view.findViewById(R.id.switch_title);
		titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {

				TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_title, null);
				return tv;
			}
		});
		Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
		Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
		titleSwitcher.setInAnimation(in);
		titleSwitcher.setOutAnimation(out);

		// init recycleview
		GalleryLayoutManager layoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
		// The gallery is created in code, added to the container at full size and attached to a
		// horizontal GalleryLayoutManager starting at position 0; the transformer receives this
		// fragment.
		LinearLayout commonUsedGameLayout = (LinearLayout)view.findViewById(R.id.commonuesdgame_layout);
		galleryView = new GalleryRecyclerView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		commonUsedGameLayout.addView(galleryView,params);
		galleryView.requestDisallowInterceptTouchEvent(true);
		layoutManager.attach(galleryView, 0);
		layoutManager.setItemTransformer(new GalleryItemTransformer(this));


		// This first adapter only calls galleryView.g on a tap; onResume swaps in the adapter that
		// can start acceleration.
		commonGameAdapter = new CommonUsedGameAdapter(CallebexApplication.commonUsedGames) {
			@Override
			public CommonUsedGameAdapter.GameViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
				return super.onCreateViewHolder(parent, viewType);
			}

		};
		commonGameAdapter.setOnItemClickListener(new CommonUsedGameAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				galleryView.g(position);
			}
		});
		galleryView.setAdapter(commonGameAdapter);
		addBigWrapLayout = (RelativeLayout)view.findViewById(R.id.add_btn_big_wrap_layout);
		commonGameWrapLayout = (RelativeLayout)view.findViewById(R.id.commonuesdgame_wrap_layout);
		if(commonGameAdapter.getItemCount()==0){
			addBigWrapLayout.setVisibility(View.VISIBLE);
			commonGameWrapLayout.setVisibility(View.GONE);
		}else {
			addBigWrapLayout.setVisibility(View.GONE);
			commonGameWrapLayout.setVisibility(View.VISIBLE);
		}


		return view;
	}

	/**
	 * Requests the announcement list. On code 0 it fills both lists, shows the bar if any titles
	 * came back, and starts auto-scrolling with 3000 ms still time and 300 ms animation. Any other
	 * code, or an error, leaves the bar hidden.
	 */
	void loadAnnouncements(){
		ApiClient.getAnnouncements(new ApiClient.ApiCallback() {
			@Override
			public void onSuccess(String responseStr) {
				JSONObject jsonObject = JSONObject.parseObject(responseStr);
				int code = jsonObject.getInteger("code");
				if (code == 0) {
					JSONArray resultArr = jsonObject.getJSONArray("result");
					int annCount = resultArr.size();
					JSONObject annObj;
					for (int i = 0; i < annCount; i++) {
						annObj = resultArr.getJSONObject(i);
						final String id = String.valueOf(annObj.getInteger("id"));
						final String title = annObj.getString("title");
						final String url = annObj.getString("url");
						HashMap<String, String> item = new HashMap<>();
						item.put("id", id);
						item.put("title", title);
						item.put("url", url);
						// The item is inserted at index i while the title is appended, and both
						// lists get one entry per result, which keeps their indexes aligned.
						announcementItems.add(i, item);
						announcementTitles.add(annObj.getString("title"));
					}
					if(announcementTitles.size()>0) {
						announcementLayout.setVisibility(View.VISIBLE);
					}

					announcementView.setTextList(announcementTitles);
					announcementView.setTextStyle(14, 0, 0xFFFFFFFF);

					announcementView.setTextStillTime(3000);
					announcementView.setAnimTime(300);
					announcementView.startAutoScroll();
					// A tap opens the tapped announcement's url in BrowserActivity, found by the
					// same position in announcementItems.
					announcementView.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
						@Override
						public void onItemClick(int position) {

							Intent intent = new Intent(getContext(), BrowserActivity.class);
							intent.putExtra("url", announcementItems.get(position).get("url"));
							startActivity(intent);
						}
					});
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}
		});
	}
	/**
	 * Null checks allow calls before onCreateView has bound the views. On false the labels become
	 * INVISIBLE, not GONE, so the layout keeps its size. The speed arc is set to (-2,-2) only on
	 * true.
	 */
	public void updateAccelerateState(boolean state){
		if(speedupButton!=null) {
			speedupButton.setSelected(state);
			speedupButton.setText(state ? R.string.game_stop_acce : R.string.game_start_acce);
		}
		if(state){

			if(speedupNameView!=null) {
				speedupNameView.setVisibility(View.VISIBLE);
				speedupNameView.setText(CallebexApplication.acceleratedGameName);
			}
			if(speedupSuccessView!=null) {
				speedupSuccessView.setVisibility(View.VISIBLE);
			}
			if(uploadTipView!=null){
				uploadTipView.setVisibility(View.VISIBLE);
			}
			if(downloadTipView!=null){
				downloadTipView.setVisibility(View.VISIBLE);
			}
		}else{

			if(speedupNameView!=null) {
				speedupNameView.setVisibility(View.INVISIBLE);
			}
			if(speedupSuccessView!=null) {
				speedupSuccessView.setVisibility(View.INVISIBLE);
			}
			if(uploadTipView!=null){
				uploadTipView.setVisibility(View.INVISIBLE);
			}
			if(downloadTipView!=null){
				downloadTipView.setVisibility(View.INVISIBLE);
			}
		}
		if (state&& speedArcView!=null)
			speedArcView.showSpeed(-2,-2);
	}

	/**
	 * Unlike stopAccelerate, this stops the controller unconditionally and updates only the button
	 * and labels: game id, flags and the flow report are left as they are.
	 */
	public void disableAccelerate(){
		AccelerateController.setRunning(CallebexApplication.mainContext, false);
		updateAccelerateState(false);
	}

	/**
	 * Each call creates a new Timer that runs one FlowReportTask after 2000 ms.
	 */
	public void scheduleFlowReport(){
		new Timer().schedule(new FlowReportTask(),2000);
	}
	/**
	 * Reports the finished flow with uid, the current flowId, the MAC and type=1. If the first
	 * request errors it is sent exactly once more, and a second error is dropped. Successful
	 * replies are decoded and parsed, and nothing is read from them.
	 */
	class FlowReportTask extends  TimerTask{
		@Override
		public void run() {
			final String flowReportParam="uid="+CallebexApplication.uid+"&flowId="+CallebexApplication.flowId+"&mac="+DeviceUtil.getMacAddress()+"&type=1";
			ApiClient.reportFlow(flowReportParam, new ApiClient.ApiCallback() {
				@Override
				public void onSuccess(String responseStr) {
					String respStr= StringCipher.decode(responseStr);
					JSONObject.parseObject(respStr);
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					ApiClient.reportFlow(flowReportParam, new ApiClient.ApiCallback() {
						@Override
						public void onSuccess(String responseStr) {
							String respStr= StringCipher.decode(responseStr);
							JSONObject.parseObject(respStr);
						}
						@Override
						public void onError(Throwable throwable, boolean b) {
						}
					});
				}
			});
		}
	}
	/**
	 * Downloads the rule file to gameRulePath; autoRename is off so the file lands at the exact
	 * path loadGameRuleFile reads. On success it runs the same steps as the cached branch of
	 * startSpeedupSession: load the rules, start one VniTunnel per "vni-array" entry, then arm the
	 * entrance timer.
	 */
	public  void downloadGameRule(String url,final JSONObject resultObject){
		RequestParams params = new RequestParams(url);
		params.setAutoRename(false);
		params.setSaveFilePath(gameRulePath);
		x.http().get(params, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File result) {
				loadGameRuleFile();
				JSONObject config = resultObject.getJSONObject("config");
				JSONArray vniArray= config.getJSONArray("vni-array");
				for(int i=0;i<vniArray.size();i++){
					JSONObject vni =vniArray.getJSONObject(i);
					// "flow-level" is read as a string and parsed, so a non-numeric value throws
					// NumberFormatException here.
					int flowNum =  Integer.parseInt(vni.getString("flow-level"));
					int vni_id =  vni.getIntValue("id");
					JSONArray entrance = vni.getJSONArray("entrance");
					JSONArray exit= vni.getJSONArray("exit");
					VniTunnel tunnel = new VniTunnel(entrance,exit,vni_id,flowNum,0,0);
					tunnel.start();
				}
				startEntranceTimer();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				Toast.makeText(CallebexApplication.appContext,"获取GameRule失败！",Toast.LENGTH_SHORT).show();
				CallebexApplication.mainContext.onAccelerateFailed();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Needs gameRulePath to be set first, which startSpeedupSession does. Lines are joined with no
	 * separator, so the file's line breaks are dropped before StringCipher.decode. The four arrays
	 * are then handed to CallebexApplication.
	 */
	public void loadGameRuleFile(){
		File file = new File(gameRulePath);
		FileReader fr = null;
		try {
			fr = new FileReader(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(fr);
		String s = "";
		String res = "";
		try {
			while ((s = br.readLine()) != null) {
				res += s;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String resAesDecrypt = StringCipher.decode(res);
		JSONObject rootObj = JSONObject.parseObject(resAesDecrypt);
		JSONArray blackListJSONArray = rootObj.getJSONArray("blacklist");
		JSONArray dnsJSONArray = rootObj.getJSONArray("DNS");
		JSONArray vniJSONArray = rootObj.getJSONArray("vni-array");
		JSONArray phonePackages = rootObj.getJSONArray("phonePackages");
		CallebexApplication.setBlacklist(blackListJSONArray);
		CallebexApplication.setDns(dnsJSONArray);
		CallebexApplication.setVniArray(vniJSONArray);
		CallebexApplication.setPhonePackages(phonePackages);
	}

	/**
	 * 获取服务器并加速
	 */
	public void requestSpeedup(final int gameId,final String gameName,final String clientIp,final int proxyType){

		final String model= DeviceUtil.getMacAddress();
		String params= "uid="+CallebexApplication.uid+"&gid="+gameId+"&mac="+model+"&version="+DeviceUtil.getVersionName(getContext())+"&clientip="+clientIp+"&platform=android";
		ApiClient.checkSpeedup(params, new ApiClient.ApiCallback() {
			@Override
			public void onSuccess(String responseStr) {
				// The loading dialog opened by checkVersionAndStart is closed on every outcome of
				// this request.
				if(loadingDialog!=null)
					loadingDialog.dismiss();
				super.onSuccess(responseStr);
				String respStr= StringCipher.decode(responseStr);
				JSONObject jsonObject = JSONObject.parseObject(respStr);
				final int code = jsonObject.getIntValue("code");
				if (code == 0) {
					speedupButton.setVisibility(View.GONE);
					addButton.setVisibility(View.GONE);
					speedArcView.showSpeed(100,100);
					isGameAccelerated = true;
					isAccelerating = true;

					startSpeedupSession(gameId,gameName,clientIp,proxyType);
				}else if(code==2){
					String msg = jsonObject.getString("msg");
					JSONObject result = jsonObject.getJSONObject("result");
					final String oldProductName = result.getString("oldProductName");
					final String newProductName = result.getString("newProductName");
					final String oldExpired= result.getString("oldExpired");
					final String newExpired = result.getString("newExpired");
					String changeMsg = result.getString("changeMsg");
					CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
					builder.setTitle( msg );
					String title = oldProductName+"不支持加速此游戏，可转换为"+newProductName;
					String content = oldProductName+oldExpired+"将转换为"+newProductName+newExpired;
					builder.setMessage(changeMsg);
					builder.setPositiveButton("确定转换", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(dialog!=null){
								dialog.dismiss();
							}
							String params= "uid="+CallebexApplication.uid+"&gid="+gameId+"&mac="+DeviceUtil.getMacAddress()+"&version="+DeviceUtil.getVersionName(getContext())+"&clientip="+clientIp+"&platform=android";
							ApiClient.convertProduct(params, new ApiClient.ApiCallback() {
								@Override
								public void onSuccess(String responseStr) {
									super.onSuccess(responseStr);
									String respStr= StringCipher.decode(responseStr);
									JSONObject jsonObject = JSONObject.parseObject(respStr);
									jsonObject.getIntValue("code");
									String msg = jsonObject.getString("msg");
									Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
								}
								@Override
								public void onError(Throwable throwable, boolean b) {
									super.onError(throwable, b);
								}
							});
						}
					});
					builder.setNegativeButton( "取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();

				}else{
					String msg = jsonObject.getString("msg");
					showPayDialog(msg);
				}

			}
			@Override
			public void onError(Throwable throwable, boolean b) {
				if(loadingDialog!=null)
					loadingDialog.dismiss();
				super.onError(throwable, b);
			}
		});
	}

	/**
	 * 开启加速
	 */
	public void startSpeedupSession(final int gameId, String gameName,String clientIp,int proxyType){

		CallebexApplication.hasSend = false;
		CallebexApplication.acceleratedGameId = gameId;
		CallebexApplication.gameProxyType = proxyType;
		CallebexApplication.acceleratedGameName = gameName;
		CallebexApplication.prefsEditor.putBoolean("has_send",CallebexApplication.hasSend);
		CallebexApplication.prefsEditor.putInt("app_setted_game_id",CallebexApplication.acceleratedGameId);
		CallebexApplication.prefsEditor.putInt("app_game_sequence",CallebexApplication.gameProxyType);
		CallebexApplication.prefsEditor.putString("app_setted_game_name",CallebexApplication.acceleratedGameName);
		CallebexApplication.prefsEditor.apply();
		String entrances = "";
		// Joins entrance IPs with underscores and trims the trailing one: IPs A and B give "A_B_"
		// and then "A_B". An empty list gives an empty string.
		for(int i=0;i<CallebexApplication.entranceList.size();i++){
			entrances+=CallebexApplication.entranceList.get(i).getEntranceIP()+"_";
		}
		if(!entrances.isEmpty()){
			entrances = entrances.substring(0,entrances.length()-1);
		}
		// The token is the last parameter, so cutting at the last "&token=" keeps it out of the
		// log line below.
		String params= "uid="+CallebexApplication.uid+"&gid="+CallebexApplication.acceleratedGameId+"&mac="+DeviceUtil.getMacAddress()+
				"&platform=ANDROID&version="+DeviceUtil.getVersionName(CallebexApplication.appContext) +"&clientIp="+clientIp+ "&entrance="+entrances+ "&token="+CallebexApplication.token ;

		// 令牌不写入日志
		AppLogger.getInstance().log("requestStartUp:" + params.substring(0, params.lastIndexOf("&token=")));
		ApiClient.requestStartUp(params, new ApiClient.ApiCallback() {
			@Override
			public void onSuccess(String responseStr) {
				String resAesDecrypt= StringCipher.decode(responseStr);
				AppLogger.getInstance().log("requestStartUp 服务器返回值:"+responseStr);
				JSONObject jsonObject = JSONObject.parseObject(resAesDecrypt);
				int code = jsonObject.getIntValue("code");
				if (code == 0) {
					JSONObject resultObject = jsonObject.getJSONObject("result");
					CallebexApplication.setFlowId(resultObject.getIntValue("flowId"));
					String fileMd5 = resultObject.getString("fileMd5");
					String fileUrl = resultObject.getString("fileUrl");
					// The rule path is fileUrl placed under the app's external cache "update/"
					// folder. A null fileUrl or a path that resolves outside that folder fails the
					// start before anything is written.
					String updateDir = CallebexApplication.appContext.getExternalCacheDir().toString() + "/update/";
					String rulePath = updateDir + fileUrl;
					if (fileUrl == null || !isInsideDir(new File(updateDir), new File(rulePath))) {
						CallebexApplication.mainContext.onAccelerateFailed();
						Toast.makeText(CallebexApplication.appContext,"获取GameRule失败！",Toast.LENGTH_SHORT).show();
						return;
					}
					gameRulePath = rulePath;
					String url = ApiClient.fileServerUrl + "/gameRule/" + fileUrl;
					File file = new File(gameRulePath);
					String md5 = DeviceUtil.getFileMd5(file);
					if (!file.exists() || !md5.equals(fileMd5)) {
						downloadGameRule(url,resultObject);
					} else {
						loadGameRuleFile();
						JSONObject config = resultObject.getJSONObject("config");
						JSONArray vniArray = config.getJSONArray("vni-array");

						for (int i = 0; i < vniArray.size(); i++) {
							JSONObject vni = vniArray.getJSONObject(i);
							int flowNum = Integer.parseInt(vni.getString("flow-level"));
							int vni_id = vni.getIntValue("id");
							JSONArray entrance = vni.getJSONArray("entrance");
							JSONArray exit = vni.getJSONArray("exit");
							VniTunnel tunnel = new VniTunnel(entrance, exit, vni_id, flowNum, 0, 0);
							tunnel.start();
						}
						startEntranceTimer();
					}
				} else if(code == -1001 || code==-1002){
					CallebexApplication.mainContext.onAccelerateFailed();
					String msg = jsonObject.getString("msg");
					showPayDialog(msg);
				} else if(code==101){
					String msg = jsonObject.getString("msg");
					((MainActivity)getActivity()).showKickDialog(msg);
				}else{
					String msg = jsonObject.getString("msg");
					CallebexApplication.mainContext.onAccelerateFailed();
                    Toast.makeText(x.app(),"服务器错误:"+msg,Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onError(Throwable throwable, boolean b) {
				CallebexApplication.mainContext.onAccelerateFailed();
                Toast.makeText(x.app(),
                        "网络故障，获取规则失败",Toast.LENGTH_LONG).show();
			}
		});
	}



	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The target must
	 * start with the base plus a separator: "update/" + "r.dat" passes, "update/" + "../r.dat"
	 * does not, and the base folder itself does not pass. An IOException counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File target) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Broadcasts "EntranceExiteFinish" if any entrance is listed 6500 ms after scheduling, and
	 * "EntranceExiteError" if none is. The list is read under its own lock so its emptiness is not
	 * checked while another thread changes it.
	 */
	public void startEntranceTimer(){
		flowTimer = new Timer();
		flowTimerTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (CallebexApplication.entranceList){
					if(!CallebexApplication.entranceList.isEmpty()){
						CallebexApplication.appContext.sendBroadcast(new Intent("EntranceExiteFinish"));
					}else {
						CallebexApplication.appContext.sendBroadcast(new Intent("EntranceExiteError"));
					}
				}
			}
		};
		flowTimer.schedule(flowTimerTask, 6500);
	}
	/**
	 * 提示购买
	 */
	public void showPayDialog(String message){
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.pay_dialog, null, false);
		/**
		 * 声明一个弹出框
		 */
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,true);

		//窗口可点击
		popupWindow.setFocusable(true);
		//设置此参数获得焦点，否则无法点击
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		{
			TextView message_tv = (TextView)contentView.findViewById(R.id.tv_pay_dialog_message);
			message_tv.setText(message);
		}
		/**
		 * 设置 按钮监听
		 */
		Button exitBtn=(Button)contentView.findViewById(R.id.negativeButton);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), com.callebex.ui.VipActivity.class);
				intent.putExtra("url",ApiClient.webServerUrl+"/x56/xmobile/wap-pay?uid="+ CallebexApplication.uid);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		/**
		 * 设置 按钮监听
		 */
		ImageView close_iv =(ImageView) contentView.findViewById(R.id.iv_cancel);
		close_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 获取服务器并加速
	 */
	public void requestClientIpThenSpeedup(final int gameId,final String gameName,final int proxyType){

		ApiClient.getClientIp(new ApiClient.ApiCallback() {
			@Override
			public void onSuccess(String responseStr) {
				String rrrr = responseStr.substring(6);
				rrrr = rrrr.substring(0,rrrr.indexOf(" "));
				CallebexApplication.clientIp = rrrr;
				requestSpeedup(gameId,gameName,rrrr,proxyType);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				if(loadingDialog!=null)
					loadingDialog.dismiss();
				if(CallebexApplication.clientIp!=null &&!CallebexApplication.clientIp.isEmpty()){
					requestSpeedup(gameId,gameName,CallebexApplication.clientIp,proxyType);
				}else{
					requestSpeedup(gameId,gameName,"127.0.0.1",proxyType);
				}
			}
		});
		// The analytics event is logged as soon as the request is issued, whatever its outcome.
		MobclickAgent.onEvent(getContext(),"accelerate");

	}

	/**
	 * Returns at once while a game is accelerated, and with a toast when no game is selected.
	 * Otherwise it shows the loading dialog and, on a new thread, waits 3000 ms before the version
	 * check. "useable" 0 forces the update dialog; any other value starts the game. Any non-zero
	 * code or request error fails the start.
	 */
	public void checkVersionAndStart(final GameInfo gameInfo){
		if(isGameAccelerated){
			return;
		}
		if(CallebexApplication.selectedGameId == -1){
            Toast.makeText(x.app(), CallebexApplication.appContext.getString(R.string.no_game_tip),Toast.LENGTH_LONG).show();
			return;
		}
		loadingDialog = new LoadingDialog(getContext());

		loadingDialog.show();
		baseDir = CallebexApplication.downloadPath;
		apkPath = baseDir + "gameacc.apk";
		// The version is read before the thread starts, from CallebexApplication.mainContext
		// rather than from this fragment.
		final String versionParams="version="+DeviceUtil.getVersionName((Context) CallebexApplication.mainContext);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				ApiClient.checkVersion(versionParams, new ApiClient.ApiCallback() {
					@Override
					public void onSuccess(String responseStr) {
						String respStr=StringCipher.decode(responseStr);

						JSONObject jsonObject = JSONObject.parseObject(respStr);
						Integer code = jsonObject.getInteger("code");
						if (code == 0) {
							JSONObject result = jsonObject.getJSONObject("result");

							result.getIntValue("isUpdate");
							String updateUrl= result.getString("update_url");
							int usable = result.getIntValue("useable");
							if(usable==0) {
								if(loadingDialog!=null){
									loadingDialog.dismiss();
								}
								CallebexApplication.needUpdate = true;
								CallebexApplication.updateUrl = updateUrl;
								CallebexApplication.mainContext.onAccelerateFailed();
								CallebexApplication.mainContext.showUpdateDialog(CallebexApplication.updateUrl);

							}else{
								CallebexApplication.needUpdate = false;
								startAccelerateThread(gameInfo);
							}
						}else{
							if(loadingDialog!=null){
								loadingDialog.dismiss();
							}
							CallebexApplication.mainContext.onAccelerateFailed();
							Toast.makeText(CallebexApplication.appContext,"版本检查错误",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Throwable throwable, boolean b) {
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
						CallebexApplication.needUpdate = true;
						CallebexApplication.mainContext.onAccelerateFailed();
						Toast.makeText(CallebexApplication.appContext,"版本检查错误",Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
	/**
	 * On Wi-Fi the signal icon is shown. Off Wi-Fi it is hidden unless a speed test result is
	 * showing, so that result stays visible.
	 */
	public class NetworkConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isWifiConnected(context)){
				signalStatus.setVisibility(View.VISIBLE);
			}else{
				if(!CallebexApplication.speedTested){
					signalStatus.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	/**
	 * Holds the game passed in and, on its own thread, starts the client-IP request for it.
	 * acceleratedGameType is set after requestClientIpThenSpeedup returns, not from any of its
	 * callbacks.
	 */
	public class GameStartThread extends Thread{

		private GameInfo gameInfo;
		public GameStartThread(GameInfo gameInfo){
			this.gameInfo = gameInfo;
		}
		@Override
		public void run() {
			requestClientIpThenSpeedup(gameInfo.getGame_id(), gameInfo.getGame_name(), gameInfo.getProxyType());
			CallebexApplication.acceleratedGameType = gameInfo.getGame_type();
		}
	}

}
