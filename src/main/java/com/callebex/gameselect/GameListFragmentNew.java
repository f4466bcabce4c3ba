/*
 * Shows a list of games in a four-column grid: onCreateView inflates the layout, finds the
 * RecyclerView and calls setupList, which wraps the games in a GameListRecyclerviewAdapter.
 */
package com.callebex.gameselect;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callebex.bean.GameInfo;
import com.callebex.gameaccelerater.R;

import java.util.ArrayList;
import java.util.List;

public class GameListFragmentNew extends Fragment {
    RecyclerView recyclerView;
    List<GameInfo> games;

    /**
     * Android recreates fragments through this constructor, in which case games stays null and
     * setupList shows an empty grid.
     */
    public GameListFragmentNew() {
    }

    public GameListFragmentNew(List<GameInfo> games) {
        this.games = games;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gamelist_new, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_game_list);
        setupList();
        return rootView;
    }

    void setupList() {
        // A null games list is replaced by an empty one, so the adapter's getItemCount returns 0
        // instead of failing.
        GameListRecyclerviewAdapter adapter = new GameListRecyclerviewAdapter(games != null ? games : new ArrayList<GameInfo>(), getContext());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // Only the four-column GridLayoutManager is attached, so tiles line up in equal rows.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }
}
