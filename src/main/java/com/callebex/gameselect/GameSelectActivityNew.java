/*
 * Shows the shared game catalogue in tabs and checks it again on every resume. loadGameJson
 * compares the server md5 with the row stored under id 1 and downloads the JSON on a mismatch or
 * when ruleGames is empty. GameJsonParseThread stores the JSON, refills five shared
 * CallebexApplication lists off the main thread and posts message 1 to loadHandler, which rebuilds
 * the tab fragments. If both downloads fail, the stored JSON kept in gameJsonCache is parsed
 * instead, or the tabs are built from the lists as they are.
 */
package com.callebex.gameselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.webserver.CallebexApi;
import com.callebex.base.BaseActivity;
import com.callebex.bean.GameInfo;
import com.callebex.bean.GameJson;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.callebex.util.HashUtil;
import com.callebex.util.ScreenUtils;
import com.callebex.util.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Shows the shared game lists from CallebexApplication in tabs. Back closes the screen and search
 * opens SearchGameActivity.
 */
public class GameSelectActivityNew extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these fields from the layout.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.gamelist_pager)
    ViewPager gamelistPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.LinearLayout_HScrollView)
    LinearLayout LinearLayoutHScrollView;
    @BindView(R.id.game_pager_layout)
    LinearLayout gamePagerLayout;
    @BindView(R.id.selected_games_layout)
    LinearLayout selectedGamesLayout;
    Context context;
    LoadingDialog loadingDialog;
    DisplayImageOptions displayOptions;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        context = this;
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
        // Starting value of gameJsonCache. loadGameJson replaces it with the stored JSON only on
        // the branch that downloads because of an md5 mismatch or an empty ruleGames.
        // fetchBackupGameJson parses it when both downloads fail, or shows the lists as they are
        // when it is empty.
        gameJsonCache = "";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume repeats the whole check, so coming back from SearchGameActivity can rebuild
        // the tabs with new fragment instances.
        loadGameJson();
    }

    public class GameJsonParseThread extends Thread {
        String gameJson;

        public GameJsonParseThread(String gameJson) {
            this.gameJson = gameJson;
        }

        @Override
        public void run() {
            // 缓存游戏数据
            GameJson gameJsonData = new GameJson();
            gameJsonData.setId(1);
            gameJsonData.setGameJson(gameJson);
            // HashUtil.hash of the body is what loadGameJson later compares with extractMd5's
            // result, so both must produce the same format for a cache hit.
            gameJsonData.setGameJsonMD5(HashUtil.hash(gameJson));

            try {
                // Writes only the md5 and JSON columns of the row with id 1, which loadGameJson
                // creates on first run.
                CallebexApplication.dbManager.update(gameJsonData, "id", "gameJsonMD5", "gameJson");
            } catch (DbException e) {
                e.printStackTrace();
            }

            JSONObject jsonObject = JSONObject.parseObject(gameJson);
            JSONArray gameJsonArray = jsonObject.getJSONArray("result");

            // All five lists are cleared before refilling, so a parse replaces the catalogue
            // rather than appending to it.
            CallebexApplication.searchGames.clear();
            CallebexApplication.ruleGames.clear();
            CallebexApplication.hotSearchGames.clear();
            CallebexApplication.localGames.clear();
            CallebexApplication.selectedGameNames.clear();

            for (int i = 0; i < gameJsonArray.size(); i++) {
                jsonObject = gameJsonArray.getJSONObject(i);

                // An entry with an empty game_id is skipped; later entries are still parsed.
                if (jsonObject.containsKey("game_id") && jsonObject.getString("game_id").isEmpty())
                    continue;
                // A missing game_id reads as 0 through getIntValue. Only a game_id that is present
                // but empty is skipped.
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
                // Unlike GameSelectActivity, the name is stored without the area suffix.
                gameInfo.setGame_name(game_name);
                gameInfo.setIcon_url(icon_url);
                gameInfo.setIs_hot(is_hot);
                gameInfo.setGame_type(game_type);
                gameInfo.setArea(area);
                gameInfo.setTag(tag);
                gameInfo.setProxyType(proxyType);

                // An entry can be in searchGames and also in one type list. Other game_type values
                // are kept only through is_hot.
                if (1 == is_hot) {
                    CallebexApplication.searchGames.add(gameInfo);
                }
                if (game_type == 1) {
                    CallebexApplication.ruleGames.add(gameInfo);
                }
                if (game_type == 2) {
                    CallebexApplication.hotSearchGames.add(gameInfo);
                }
                if (game_type == 3) {
                    CallebexApplication.localGames.add(gameInfo);
                }

                // Passes unless both name and area are null; null fields are joined as the text
                // "null".
                if (game_name != null || area != null) {
                    CallebexApplication.selectedGameNames.add(game_name + "_" + area + "_" + tag);
                }
            }

            Message msg = new Message();
            msg.what = 1;
            loadHandler.sendMessage(msg);
        }
    }

    /**
     * Replaced by a new list on every setupFragments call.
     */
    List<GameListFragmentNew> fragments;

    /**
     * Tab order is hot, type 1, type 2, then type 3 only when isDebugMode is set. Each call
     * creates a new set of fragments.
     */
    public void setupFragments() {
        fragments = new ArrayList<>();
        GameListFragmentNew fragment1 = new GameListFragmentNew(CallebexApplication.searchGames);
        GameListFragmentNew fragment2 = new GameListFragmentNew(CallebexApplication.ruleGames);
        GameListFragmentNew fragment3 = new GameListFragmentNew(CallebexApplication.hotSearchGames);
        GameListFragmentNew fragment4 = new GameListFragmentNew(CallebexApplication.localGames);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        // fragment4 is created on every call but added only in debug mode, which gives three or
        // four tabs.
        if (CallebexApplication.isDebugMode) {
            fragments.add(fragment4);
        }

        GameListFragmentAdapter adapter = new GameListFragmentAdapter(getSupportFragmentManager(), fragments);
        // Setup runs before setAdapter. TabLayout follows adapter changes on a pager it was set up
        // with, so the tabs still fill.
        tabLayout.setupWithViewPager(gamelistPager);
        gamelistPager.setAdapter(adapter);
    }

    /**
     * Runs on every resume. With no stored row it saves a placeholder and downloads. On a cache
     * hit with ruleGames filled, it goes straight to loadHandler without parsing again.
     */
    public void loadGameJson() {
        CallebexApi.getFileMd5(new CallebexApi.DefaultCallback() {
            @Override
            public void onSuccess(String result) {
                final String gameJsonMd5 = extractMd5(result);

                try {
                    List<GameJson> gameJsons = CallebexApplication.dbManager.findAll(GameJson.class);

                    // The placeholder row gives the parse thread's update by id a row to
                    // overwrite.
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

                        if (md5Cache == null || !md5Cache.equals(gameJsonMd5) || CallebexApplication.ruleGames.size() <= 0) {
                            // The local gameJsonCache shadows the field, which is why the write is
                            // qualified. The stored JSON is kept here as the fallback before
                            // downloading.
                            GameSelectActivityNew.this.gameJsonCache = gameJsonCache;
                            fetchGameJson();
                        } else {
                            Message msg = new Message();
                            msg.what = 1;
                            loadHandler.sendMessage(msg);
                        }
                    }
                } catch (DbException e) {
                    // After a database error no fragments are built on this pass.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 获取版本失败时，直接显示游戏列表。
                setupFragments();
            }
        });
    }

    /**
     * 从返回内容中提取 "|games.json" 前的 32 位 md5
     */
    String extractMd5(String secret) {
        // Returns the 32 characters before the marker. Without the marker, index is -1 and
        // substring throws StringIndexOutOfBoundsException; it also throws when fewer than 32
        // characters precede the marker.
        int index = secret.indexOf("|games.json");
        return secret.substring(index - 32, index);
    }

    /**
     * Reached only when fetchGameJson fails. It sends the same getGamesJson request once more
     * before falling back to gameJsonCache.
     */
    public void fetchBackupGameJson() {
        CallebexApi.getGamesJson(new CallebexApi.DefaultCallback() {
            @Override
            public void onSuccess(String result) {
                parseGameJson(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (gameJsonCache.isEmpty()) {
                    setupFragments();
                } else {
                    parseGameJson(gameJsonCache);
                }
            }
        });
    }

    /**
     * Primary download; failure moves on to fetchBackupGameJson.
     */
    public void fetchGameJson() {
        CallebexApi.getGamesJson(new CallebexApi.DefaultCallback() {
            @Override
            public void onSuccess(String result) {
                parseGameJson(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                fetchBackupGameJson();
            }
        });
    }

    /**
     * Each call starts its own thread; the tabs change only when that thread posts to loadHandler.
     */
    public void parseGameJson(String gameJson) {
        GameJsonParseThread thread = new GameJsonParseThread(gameJson);
        thread.start();
    }

    /**
     * Also reset in initData. Only the mismatch branch in loadGameJson stores a non-empty value
     * here.
     */
    public String gameJsonCache = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler for back and search.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                startActivity(new Intent(this, SearchGameActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_select_new;
    }

    /**
     * The no-argument Handler binds to the main looper when the activity is constructed. Message
     * 1, from the parse thread or the cache-hit path, rebuilds the tabs on the UI thread.
     */
    private Handler loadHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setupFragments();
            }
        }
    };
}
