/*
 * Shows a three-column grid of games, and when one is tapped adds it to the shared
 * CallebexApplication.allGames list, hands it to AccelerateFragment and calls
 * MainActivity.setAccelerateFragment. The list shown comes from the constructor, or from one of
 * four shared CallebexApplication lists when the arguments carry a key number from 0 to 3.
 * onCreateView must pick the list before initRecyclerView runs, because the adapter is built over
 * whatever gameInfos holds at that moment.
 */
package com.callebex.gameselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.callebex.bean.GameInfo;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.callebex.ui.MainActivity;
import com.callebex.ui.fragment.AccelerateFragment;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class GameListFragment extends Fragment {
    RecyclerView recyclerView;
    GameListAdapter adapter;
    /**
     * Starts empty, so a fragment built with the no-argument constructor and no usable key number
     * shows an empty grid instead of failing.
     */
    List<GameInfo> gameInfos = new ArrayList<>();
    public static String keyNumberKey = "KeyNumber";
    public static String gameInfosKey = "gameInfos";

    /**
     * Keeps the caller's list by reference; a matching key number in the arguments later replaces
     * it in onCreateView.
     */
    public GameListFragment(List<GameInfo> gameInfos) {
        this.gameInfos = gameInfos;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so in that case
     * the shown list has to come from the arguments.
     */
    public GameListFragment() {
    }

    /**
     * Builds the adapter over the current gameInfos and wires taps; recyclerView must already be
     * found, which onCreateView does before calling this.
     */
    void initRecyclerView() {
        adapter = new GameListAdapter(gameInfos);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {

                // Position i indexes the adapter's own data, which is the list the grid shows.
                GameInfo gameInfo = (GameInfo) adapter.getItem(i);

                final String gameId = String.valueOf(gameInfo.getGame_id());
                // Adds the game only when no entry with the same game_id exists; with 69 games
                // added one more is accepted, while at 70 the toast is shown instead.
                if(!containsGame(CallebexApplication.allGames,gameInfo)){

                    // 已添加的游戏最多70款，达到上限时显示Toast提示
                    if(CallebexApplication.allGames.size()<70){
                        //如果游戏曾被删除，则从已删除列表中移除
                        if(CallebexApplication.deletedGameIds.contains(gameId)){
                            // Persisting the shrunken set keeps the saved deleted ids from still
                            // listing a game that is now added again.
                            CallebexApplication.deletedGameIds.remove(gameId);
                            CallebexApplication.saveDeletedGameIds();
                        }
                        CallebexApplication.allGames.add(gameInfo);
                    }
                    else {
                        ToastUtils.showShort("最多可添加70款游戏，首页左滑可删除已添加游戏");
                    }
                }


                // Runs whether or not the game was added, so tapping an already added game, or one
                // past the cap, still hands it on and closes SearchGameActivity.
                AccelerateFragment.Companion.setNewAddGameInfo(gameInfo);
                // getActivity() is null once the fragment is detached; the cast assumes the host
                // activity is a MainActivity.
                if(getActivity()!=null){
                    ((MainActivity)getActivity()).setAccelerateFragment();
                    com.blankj.utilcode.util.ActivityUtils.finishActivity(SearchGameActivity.class);
                }

            }
        });
    }

    /**
     * Scans the whole list without stopping early and reports whether any entry has an equal
     * game_id; an empty list gives false.
     */
    boolean containsGame(List<GameInfo> list, GameInfo gameInfo){
        boolean result = false;
         for (GameInfo game : list){
             if(game.getGame_id()==gameInfo.getGame_id())
               result = true;
         }
         return result;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamelist,container,false);
        recyclerView = view.findViewById(R.id.rv_game_list);

        // Any exception while reading the arguments is printed and ignored, so the grid is still
        // built over whichever list was already set.
        try {
            if(getArguments()!=null) {
                // -1 is the fallback when the key is absent and matches no branch, so the current
                // list stays; for example, key 2 selects hotSearchGames.
                int keyNumber = getArguments().getInt(GameListFragment.keyNumberKey, -1);
                if(keyNumber==0){
                    gameInfos = CallebexApplication.searchGames;
                }
                else if(keyNumber==1){
                    gameInfos = CallebexApplication.ruleGames;
                }
                else if(keyNumber==2){
                    gameInfos = CallebexApplication.hotSearchGames;
                }else if(keyNumber==3){
                    gameInfos = CallebexApplication.localGames;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        initRecyclerView();

        return view;
    }

    /**
     * Each lifecycle hook below passes the event to ClickTracker before calling the framework's
     * own handling.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        ClickTracker.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        ClickTracker.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ClickTracker.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
