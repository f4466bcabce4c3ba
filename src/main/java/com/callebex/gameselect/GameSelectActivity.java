/*
 * Lets the user prune the shared selected-games list and refreshes the catalogue the picker tabs
 * show. checkGameJsonCache compares a server md5 with the JSON row stored under id 1. On a
 * mismatch it downloads the JSON, with a second request as fallback, and GameJsonLoadThread stores
 * and parses it into the shared CallebexApplication lists off the main thread. That thread and the
 * cache-hit path both post message 1 to loadHandler, which builds the views, registers the
 * "ChangeSelectedView" receiver and shows the main UI, so strip edits only arrive once the views
 * exist. The back and OK handlers stop acceleration if its game was removed, persist allGames and
 * finish.
 */
package com.callebex.gameselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.api.ApiClient;
import com.callebex.bean.GameInfo;
import com.callebex.bean.GameJson;
import com.callebex.gameaccelerater.AccelerateFragment;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.callebex.util.DeviceUtil;
import com.callebex.util.ScreenUtils;
import com.callebex.util.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Screen for editing the selected games. The icon strip in hScrollLayout mirrors
 * CallebexApplication.allGames. Each child's view id is set to its game id, and that id is how
 * views are found, deduplicated and removed.
 */
public class GameSelectActivity extends AppCompatActivity {
    DisplayImageOptions displayOptions;
    List<GameInfo> gameList = new ArrayList<>();
    LoadingDialog loadingDialog;
    public ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Keeps the strip in step with selections made elsewhere: is_add 1 adds the icon for game_id,
     * and any other value removes it, including a missing extra, which reads as 0. It is
     * registered only after initViews, because both handlers use hScrollLayout and displayOptions,
     * which initViews sets.
     */
    private final BroadcastReceiver selectedViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChangeSelectedView")) {
                int isAdd = intent.getIntExtra("is_add", 0);
                int gameId = intent.getIntExtra("game_id", 0);

                if (isAdd == 1)
                    addSelectedView(gameId);
                else
                    removeSelectedView(gameId);
            }
        }
    };

    LinearLayout hScrollLayout;

    /**
     * Returns without change when a child with this id already exists, so repeated broadcasts
     * never duplicate an icon. It also returns when gameId is not in CallebexApplication.allGames,
     * because the icon URL comes from that entry.
     */
    public void addSelectedView(final int gameId) {
        System.gc();

        // Child ids equal game ids (see setId below), so this scan is the duplicate check.
        for (int i = 0; i < hScrollLayout.getChildCount(); i++) {
            if (hScrollLayout.getChildAt(i).getId() == gameId) {
                return;
            }
        }

        GameInfo info = null;
        for (int i = 0; i < CallebexApplication.allGames.size(); i++) {
            if (CallebexApplication.allGames.get(i).getGame_id() == gameId) {
                info = CallebexApplication.allGames.get(i);
                break;
            }
        }

        if (info == null)
            return;

        View view = LayoutInflater.from(this)
                .inflate(R.layout.item_gallery_game_select, null);
        RelativeLayout itemLayout = (RelativeLayout) view;
        TextView itemText = (TextView) itemLayout.findViewById(R.id.item_text);
        ImageView itemIcon = (ImageView) itemLayout.findViewById(R.id.item_iv_game);

        // The icon URL is ApiClient.imageBaseUrl followed by the entry's icon_url. displayOptions
        // shows ic_empty while loading, for an empty URI or on failure.
        ImageLoader.getInstance().displayImage(ApiClient.imageBaseUrl + info.getIcon_url(), itemIcon, displayOptions);

        // A tap removes both the view and the matching allGames entry, so the strip and the list
        // shrink together.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hScrollLayout.removeView(v);

                removeGame(gameId);
            }
        });

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike the corner radius in displayOptions, which is
        // converted from 15 dp.
        param.setMargins(15, 0, 0, 0);
        view.setLayoutParams(param);
        // The game id becomes the view id so that removeSelectedView and the duplicate check can
        // find this child, which requires one view per game.
        view.setId(gameId);
        hScrollLayout.addView(view);
    }

    /**
     * Removes the first child whose id equals gameId and stops. Because addSelectedView refuses
     * duplicates, there is at most one such child. Only the view changes; allGames is not touched.
     */
    public void removeSelectedView(int gameId) {
        for (int i = 0; i < hScrollLayout.getChildCount(); i++) {
            if (hScrollLayout.getChildAt(i).getId() == gameId) {
                hScrollLayout.removeViewAt(i);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_select);
        // Views are built later, from the callbacks below or from loadHandler. The loading dialog
        // shown next is dismissed at the end of initViews, which checks it for null first.
        checkGameJsonCache();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(selectedViewReceiver);
        } catch (IllegalArgumentException e) {
            // 数据加载完成前退出时接收器尚未注册
        }
        super.onDestroy();
    }

    /**
     * 从返回内容中提取 "|games.json" 前的 32 位 md5
     */
    String extractMd5(String secret){
        // For a marker found at index i, this returns characters i-32 up to i. If the marker is
        // absent, index is -1 and substring throws StringIndexOutOfBoundsException. It also throws
        // when fewer than 32 characters precede the marker.
        int index = secret.indexOf("|games.json");
        return secret.substring(index - 32, index);
    }

    /**
     * Each call starts its own thread for the database write and the parse. Results reach the UI
     * only through loadHandler.
     */
    public void parseGameJson(String gameJson) {
        GameJsonLoadThread thread = new GameJsonLoadThread(gameJson);
        thread.start();
    }

    public void checkGameJsonCache() {
        ApiClient.requestGameVersion(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                final String gameJsonMd5 = extractMd5(result);

                try {
                    List<GameJson> gameJsons = CallebexApplication.dbManager.findAll(GameJson.class);

                    // On first run a placeholder row with id 1 and empty md5 and JSON is saved, so
                    // that GameJsonLoadThread's update by id has a row to overwrite.
                    if (gameJsons == null || gameJsons.size() == 0) {
                        GameJson gameJson = new GameJson();
                        gameJson.setId(1);
                        gameJson.setGameJsonMD5("");
                        gameJson.setGameJson("");
                        CallebexApplication.dbManager.save(gameJson);

                        fetchGameJson();
                    } else {
                        GameJson gameJson = gameJsons.get(0);

                        String gameJsonCache = gameJson.getGameJson();
                        String md5Cache = gameJson.getGameJsonMD5();

                        // Downloads again when the stored md5 is missing or differs from the
                        // server's, or when type1Games is empty. On a match the stored JSON is not
                        // parsed again; the screen is built from the lists already held in
                        // CallebexApplication.
                        if (md5Cache == null || !md5Cache.equals(gameJsonMd5) || CallebexApplication.type1Games.size() <= 0) {
                            fetchGameJson();
                        } else {
                            Message msg = new Message();
                            msg.what = 1;
                            loadHandler.sendMessage(msg);
                        }
                    }
                } catch (DbException e) {
                    // After a database error nothing is built or registered, and the loading
                    // dialog stays up.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 获取版本失败时，直接用已有数据初始化界面。
                initViews();

                // Same order as in loadHandler: views first, then the receiver whose handlers
                // depend on them.
                IntentFilter filter = new IntentFilter();
                filter.addAction("ChangeSelectedView");
                registerReceiver(selectedViewReceiver, filter);

                CallebexApplication.showMainUi(GameSelectActivity.this);
            }
        });
    }

    /**
     * Second download attempt, reached only from fetchGameJson's error path. If it also fails, the
     * user sees a toast, no views are built and the loading dialog remains.
     */
    public void fetchGameJsonBackup() {
        ApiClient.requestGameJsonBackup(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                parseGameJson(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "网络故障，请检测您的网络",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Primary download. Success parses the body; failure falls back to fetchGameJsonBackup.
     */
    public void fetchGameJson() {
        ApiClient.requestGameJson(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                parseGameJson(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                fetchGameJsonBackup();
            }
        });
    }

    /**
     * Builds the screen from the shared lists. Image options come first because addSelectedView
     * reuses them, then one strip icon per allGames entry in list order, then the tab pager.
     * Unlike addSelectedView, it does not check for existing children, so it expects an empty
     * strip.
     */
    public void initViews() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_empty)
                .showImageForEmptyUri(R.mipmap.ic_empty)
                .showImageOnFail(R.mipmap.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ScreenUtils.dpToPx(CallebexApplication.appContext, 15.0F)))
                .build();

        hScrollLayout = (LinearLayout) findViewById(R.id.LinearLayout_HScrollView);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        for (int i = 0; i < CallebexApplication.allGames.size(); i++) {
            final GameInfo info = CallebexApplication.allGames.get(i);

            View view = LayoutInflater.from(this)
                    .inflate(R.layout.item_gallery_game_select, null);
            RelativeLayout itemLayout = (RelativeLayout) view;
            TextView itemText = (TextView) itemLayout.findViewById(R.id.item_text);
            ImageView itemIcon = (ImageView) itemLayout.findViewById(R.id.item_iv_game);

            ImageLoader.getInstance().displayImage(ApiClient.imageBaseUrl + info.getIcon_url(), itemIcon, displayOptions);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hScrollLayout.removeView(v);

                    // info is a fresh final local on each iteration, so each listener removes its
                    // own game.
                    removeGame(info.getGame_id());
                }
            });

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(15, 0, 0, 0);
            view.setLayoutParams(param);
            view.setId(info.getGame_id());
            hScrollLayout.addView(view);
        }

        viewPager = (ViewPager) findViewById(R.id.gamelist_pager);
        GameListPagerAdapter adapter = new GameListPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        CallebexApplication.bindPager(viewPager);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Removes the first allGames entry with this id and calls notifyDataSetChanged on every
     * adapter in GameListFragment.adapters so the lists redraw. When no entry matches, nothing is
     * removed or notified.
     */
    void removeGame(int gameId) {
        for (int i = 0; i < CallebexApplication.allGames.size(); i++) {
            if (CallebexApplication.allGames.get(i).getGame_id() == gameId) {
                CallebexApplication.allGames.remove(i);

                // 更新游戏列表状态
                for (int j = 0; j < GameListFragment.adapters.size(); j++) {
                    GameListFragment.adapters.get(j).notifyDataSetChanged();
                }

                break;
            }
        }
    }

    public void saveGamesToDb() {
        try {
            // Dropping the table first makes the stored rows match the current allGames, so games
            // removed on this screen do not remain in storage.
            CallebexApplication.dbManager.dropTable(GameInfo.class);
            CallebexApplication.dbManager.save(CallebexApplication.allGames);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back commits exactly like OK: changes to allGames are saved, not discarded.
     * checkSelectedGame runs before the empty-list reset, so a removed current game is stopped
     * first.
     */
    public void onBackClicked(View view) {
        checkSelectedGame();

        if (AccelerateFragment.commonGameAdapter != null) {
            AccelerateFragment.commonGameAdapter.loadAnnouncements();
        }

        // With no games left, the current proxy type, name and game type are reset and the title
        // switcher is blanked.
        if (CallebexApplication.allGames.isEmpty()) {
            CallebexApplication.currentProxyType = -1;
            CallebexApplication.currentGameName = "";
            CallebexApplication.currentGameType = -1;
            AccelerateFragment.titleSwitcher.setText("");
        }

        saveGamesToDb();

        finish();
    }

    /**
     * Same as onBackClicked, except that it also calls findGameById(0) on the common adapter when
     * that adapter exists.
     */
    public void onOkBtnClicked(View view) {
        checkSelectedGame();

        if (AccelerateFragment.commonGameAdapter != null) {
            AccelerateFragment.commonGameAdapter.loadAnnouncements();
            AccelerateFragment.commonGameAdapter.findGameById(0);
        }

        if (CallebexApplication.allGames.isEmpty()) {
            CallebexApplication.currentProxyType = -1;
            CallebexApplication.currentGameName = "";
            CallebexApplication.currentGameType = -1;
            AccelerateFragment.titleSwitcher.setText("");
        }

        saveGamesToDb();

        finish();
    }

    /**
     * currentGameId -1 means there is no current game to check. Otherwise the game counts as
     * deleted unless an allGames entry matches. Example: current 7 with allGames ids {3, 5} leaves
     * isGameDeleted true, so stopAccelerate is called.
     */
    public void checkSelectedGame() {
        if (CallebexApplication.currentGameId == -1) {
            return;
        }

        boolean isGameDeleted = true;
        for (int i = 0; i < CallebexApplication.allGames.size(); i++) {
            if (CallebexApplication.allGames.get(i).getGame_id() == CallebexApplication.currentGameId) {
                isGameDeleted = false;
                break;
            }
        }

        if (isGameDeleted) {
            CallebexApplication.instance.accelerateFragment.stopAccelerate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing for the page "page_add" starts here and ends in onPause; the two pairs of calls
        // must stay matched.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("page_add");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("page_add");

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. Message 1 therefore runs on the UI thread even when GameJsonLoadThread
     * posts it.
     */
    private Handler loadHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // initViews must precede registerReceiver, because a broadcast handled earlier
                // would reach addSelectedView while hScrollLayout is still null.
                initViews();

                IntentFilter filter = new IntentFilter();
                filter.addAction("ChangeSelectedView");
                registerReceiver(selectedViewReceiver, filter);

                // 显示主界面
                CallebexApplication.showMainUi(GameSelectActivity.this);
            }
        }
    };

    /**
     * Caches a downloaded catalogue and rebuilds the shared CallebexApplication lists on a
     * background thread, then signals loadHandler to build the screen.
     */
    public class GameJsonLoadThread extends Thread {
        String gameJson;

        public GameJsonLoadThread(String gameJson) {
            this.gameJson = gameJson;
        }

        @Override
        public void run() {
            // 缓存游戏数据
            GameJson gameJsonData = new GameJson();
            gameJsonData.setId(1);
            gameJsonData.setGameJson(gameJson);
            // The stored md5 is DeviceUtil.md5 of the whole body. checkGameJsonCache later
            // compares it with extractMd5's result, so both must hash the same text the same way
            // for a cache hit.
            gameJsonData.setGameJsonMD5(DeviceUtil.md5(gameJson));

            try {
                // Writes only the listed columns of the row with id 1, which checkGameJsonCache
                // creates on first run.
                CallebexApplication.dbManager.update(gameJsonData, "id", "gameJsonMD5", "gameJson");
            } catch (DbException e) {
                e.printStackTrace();
            }

            JSONObject jsonObject = JSONObject.parseObject(gameJson);
            JSONArray gameJsonArray = jsonObject.getJSONArray("result");

            // All five lists are cleared before refilling, so each parse replaces the catalogue
            // instead of appending to it.
            CallebexApplication.hotGames.clear();
            CallebexApplication.type1Games.clear();
            CallebexApplication.type2Games.clear();
            CallebexApplication.type3Games.clear();
            CallebexApplication.searchNames.clear();

            for (int i = 0; i < gameJsonArray.size(); i++) {
                jsonObject = gameJsonArray.getJSONObject(i);

                // An entry whose game_id is present but empty is skipped; later entries are still
                // parsed.
                if (jsonObject.containsKey("game_id") && jsonObject.getString("game_id").isEmpty())
                    continue;
                // fastjson's getIntValue yields 0 for a missing key, so an entry with no game_id
                // key at all is kept with id 0.
                int id = jsonObject.getIntValue("game_id");
                int is_hot = jsonObject.getIntValue("is_hot");
                int game_type = jsonObject.getIntValue("game_type");
                int proxyType = jsonObject.getIntValue("proxyType");

                String game_name = jsonObject.getString("game_name");
                String icon_url = jsonObject.getString("icon_url");
                String area = jsonObject.getString("area");
                String tag = jsonObject.getString("tag");

                GameInfo gameInfo = new GameInfo();
                gameInfo.setGame_id(id);
                // The display name joins name and area, for example "Foo" and "EU" become
                // "Foo_EU"; a null part appears as "null".
                gameInfo.setGame_name(game_name + "_" + area);
                gameInfo.setIcon_url(icon_url);
                gameInfo.setIs_hot(is_hot);
                gameInfo.setGame_type(game_type);
                gameInfo.setArea(area);
                gameInfo.setTag(tag);
                gameInfo.setProxyType(proxyType);

                // An entry can land in hotGames and also in one type list. A game_type other than
                // 1, 2 or 3 is kept only when is_hot is 1.
                if (1 == is_hot) {
                    CallebexApplication.hotGames.add(gameInfo);
                }
                if (game_type == 1) {
                    CallebexApplication.type1Games.add(gameInfo);
                }
                if (game_type == 2) {
                    CallebexApplication.type2Games.add(gameInfo);
                }
                if (game_type == 3) {
                    CallebexApplication.type3Games.add(gameInfo);
                }

                // The check passes unless both name and area are null. Null fields are joined as
                // "null", so name "A", area null and tag "x" give "A_null_x".
                if (game_name != null || area != null) {
                    CallebexApplication.searchNames.add(game_name + "_" + area + "_" + tag);
                }
            }

            // Hands off to the UI thread, where loadHandler builds the views from the refilled
            // lists.
            Message msg = new Message();
            msg.what = 1;
            loadHandler.sendMessage(msg);
        }
    }
}
