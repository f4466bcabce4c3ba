/*
 * Shows a set of games as selectable tiles and keeps CallebexApplication.allGames, the saved
 * deleted ids and the dbManager table in step with each tap. bindItemView writes each tile's
 * position into the container's tag and sets the check and shade views from membership in
 * allGames, so recycled tiles show the current state. The click listener, set once per holder in
 * createItemViewHolder, reads that tag, adds or removes the game by game_id, updates the tile
 * directly and rewrites the stored table. containsGame does the id lookup for both binding and
 * clicking.
 */
package com.callebex.gameselect;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callebex.webserver.CallebexApi;
import com.callebex.bean.GameInfo;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Shows games as tiles. A tap toggles the game in CallebexApplication.allGames, and the check
 * and shade views mirror that membership.
 */
public class GameListRecyclerviewAdapter extends RecyclerView.Adapter {
    /**
     * The games shown as tiles; selection state lives in CallebexApplication.allGames, not here.
     */
    private List<GameInfo> games;
    private int spareIndex;
    private Context context;
    ImageLoadingListener imageLoadingListener;
    DisplayImageOptions displayOptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemView((GameListViewHolder) viewHolder, position);
    }

    /**
     * The int is RecyclerView's view type; all tiles use one layout, so createItemViewHolder does
     * not use it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createItemViewHolder(parent, position);
    }

    public GameListRecyclerviewAdapter(List<GameInfo> games, Context context) {
        this.games = games;
        this.context = context;
        // The current app sets up no ImageLoader at start, so the first adapter does.
        if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        imageLoadingListener = new AnimateFirstDisplayListener();
        // Same settings as the selected-games list: ic_empty while loading, for an empty URL and
        // on failure, memory and disk caching, and corners rounded by 20 pixels.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_empty)
                .showImageForEmptyUri(R.mipmap.ic_empty)
                .showImageOnFail(R.mipmap.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    public GameListViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_fragment_game, parent, false);
        final GameListViewHolder holder = new GameListViewHolder(v);
        // Toggle the game in the selected list
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position stored by bindItemView; this adapter does not change games, so the tag
                // keeps pointing at the shown game.
                int index = (int) v.getTag();
                GameInfo currentGame = games.get(index);
                String currentId = String.valueOf(currentGame.getGame_id());
                if (containsGame(CallebexApplication.allGames, currentGame)) {
                    // The loop stops right after remove, since iterating on after changing the
                    // list mid-loop can throw ConcurrentModificationException; only the first
                    // entry with the id is dropped.
                    for (GameInfo game : CallebexApplication.allGames) {
                        if (game.getGame_id() == currentGame.getGame_id()) {
                            CallebexApplication.allGames.remove(game);
                            break;
                        }

                    }
                    // The tile is updated in place through the captured holder instead of a
                    // rebind; the id enters deletedGameIds only once, and the save is skipped when
                    // it was already there.
                    holder.checkedView.setVisibility(View.INVISIBLE);
                    holder.shadeView.setVisibility(View.INVISIBLE);
                    if (!CallebexApplication.deletedGameIds.contains(currentId)) {
                        CallebexApplication.deletedGameIds.add(currentId);
                        CallebexApplication.saveDeletedGameIds();
                    }
                } else {
                    // Re-selecting clears the id from deletedGameIds, and the add below cannot
                    // duplicate an id because this branch runs only when containsGame found none.
                    // E.g. tapping game 7 twice: the first tap adds it and shows check and shade,
                    // the second removes it, hides them and records "7" as deleted.
                    if (CallebexApplication.deletedGameIds.contains(currentId)) {
                        CallebexApplication.deletedGameIds.remove(currentId);
                        CallebexApplication.saveDeletedGameIds();
                    }
                    CallebexApplication.allGames.add(currentGame);
                    holder.checkedView.setVisibility(View.VISIBLE);
                    holder.shadeView.setVisibility(View.VISIBLE);
                }

                // Rewrite the stored game list
                try {
                    // Dropping and re-saving the whole table makes the stored rows equal allGames
                    // after either branch; a DbException only prints its stack trace, leaving the
                    // in-memory change and the tile state as they are.
                    CallebexApplication.dbManager.dropTable(GameInfo.class);
                    CallebexApplication.dbManager.save(CallebexApplication.allGames);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }

    public void bindItemView(GameListViewHolder viewHolder, int position) {
        GameInfo game = games.get(position);

        ImageLoader.getInstance().displayImage(CallebexApi.UrlImageBase + game.getIcon_url(), viewHolder.iconView, displayOptions, imageLoadingListener);
        viewHolder.nameView.setText(game.getGame_name());
        viewHolder.typeView.setText(game.getArea());
        viewHolder.containerLayout.setTag(position);
        // Visibility is set in both branches because a recycled holder may still show the previous
        // game's check.
        if (containsGame(CallebexApplication.allGames, game)) {
            viewHolder.checkedView.setVisibility(View.VISIBLE);
            viewHolder.shadeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkedView.setVisibility(View.INVISIBLE);
            viewHolder.shadeView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Matches on game_id rather than on the GameInfo object itself, stopping at the first hit; an
     * empty list returns false.
     */
    public static boolean containsGame(List<GameInfo> games, GameInfo gameInfo) {
        boolean flag = false;
        for (GameInfo g : games) {
            if (g.getGame_id() == gameInfo.getGame_id()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    static class GameListViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iconView;
        TextView nameView;
        TextView typeView;
        LinearLayout containerLayout;
        ImageView checkedView;
        ImageView shadeView;

        public GameListViewHolder(View v) {
            super(v);
            rootView = v;
            iconView = (ImageView) v.findViewById(R.id.iv_game_ic);
            nameView = (TextView) v.findViewById(R.id.tv_game_name);
            typeView = (TextView) v.findViewById(R.id.tv_game_type);
            containerLayout = (LinearLayout) v.findViewById(R.id.ll_game_view);
            checkedView = (ImageView) v.findViewById(R.id.iv_game_checked);
            shadeView = (ImageView) v.findViewById(R.id.iv_shade);
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static to this nested class, so fade-in history is shared by every
         * GameListRecyclerviewAdapter but kept apart from the listener of the same name in
         * MainSelectAppAdapter.
         */
        static final List<String> loadedImageUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Fades a non-null icon in over 500 ms the first time its URI finishes loading; repeat
            // loads show it at once.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedImageUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedImageUris.add(imageUri);
                }
            }
        }
    }
}
