/*
 * Lists the user's selected games in a RecyclerView where each row can be swiped to reveal a
 * remove action and has a button that starts acceleration. bindItemView writes each row's position
 * into the tags of its button, remove view and swipe layout. The click listeners, set up once per
 * holder in createItemViewHolder, read that tag back to index games. Removing a row changes
 * CallebexApplication.selectedGames, the saved removed ids and the database table, then rebinds
 * the whole list so every tag is rewritten. Icons load through the shared ImageLoader with one set
 * of display options and a listener that fades each icon in the first time it appears.
 */
package com.callebex.gameaccelerater.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.callebex.api.ApiClient;
import com.callebex.bean.GameInfo;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.MainActivityNew;
import com.callebex.gameaccelerater.R;
import com.callebex.util.Analytics;
import com.callebex.util.PrefsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Shows the selected games as swipeable rows. After a removal, games is set to
 * CallebexApplication.selectedGames, so from then on both names refer to the same list.
 */
public class MainSelectAppAdapter extends RecyclerView.Adapter {
    /**
     * Rows to show; getItemCount and every tag-based lookup in the click listeners index into this
     * list.
     */
    private List<GameInfo> games;
    private int spareIndex;
    private Context context;
    private MainActivityNew activity;
    ImageLoadingListener imageLoadingListener;
    DisplayImageOptions displayOptions;
    /**
     * Holds the layout last passed to the swipe listener's b callback; d sets it back to null.
     */
    SwipeLayout openSwipeLayout;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemView((MainSelectAppAdapter.MainSelectViewHolder) viewHolder, position);
    }

    /**
     * The int RecyclerView passes here is the view type, not a position; createItemViewHolder
     * ignores it because all rows share one layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createItemViewHolder(parent, position);
    }

    public MainSelectAppAdapter(List<GameInfo> games, Context context, MainActivityNew activity) {
        this.games = games;
        this.context = context;
        this.activity = activity;
        imageLoadingListener = new AnimateFirstDisplayListener();
        // Every icon shows ic_empty while loading, when the URL is empty and when loading fails;
        // loaded bitmaps are cached in memory and on disk and drawn with corners rounded by 20
        // pixels.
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

    public MainSelectViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_select_game, parent, false);
        final MainSelectViewHolder holder = new MainSelectViewHolder(v);
        // Remember which row is currently swiped open
        holder.swipeLayout.a(new SwipeLayout.SwipeListener() {
            @Override
            public void a(SwipeLayout swipeLayout) {

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

            }

            @Override
            public void b(SwipeLayout swipeLayout) {
                openSwipeLayout = swipeLayout;
            }

            @Override
            public void c(SwipeLayout swipeLayout) {

            }

            @Override
            public void d(SwipeLayout swipeLayout) {
                openSwipeLayout = null;
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

            }
        });
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the position written by bindItemView, so the click acts on
                // whichever game the recycled holder shows now.
                int index = (int) view.getTag();
                activity.startAccelerate(games.get(index));
                ApiClient.trackEvent("accelerate_button", games.get(index).game_name);
                // The flag defaults to true, so the very first tap logs first_click_connect and
                // stores false; every later tap logs click_connect.
                if ((boolean) PrefsUtil.getValue(context, "first_click_connect", true)) {
                    PrefsUtil.putValue(context, "first_click_connect", false);
                    Analytics.logEvent("first_click_connect");
                } else {
                    Analytics.logEvent("click_connect");
                }
            }
        });
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same tag position reads the id from games and then removes from
                // selectedGames; the two agree once games has been set to selectedGames.
                final int index = (int) v.getTag();
                String oldId = "" + games.get(index).getGame_id();
                // The id is recorded and saved before the list changes, so it stays stored even if
                // the database rewrite below fails.
                CallebexApplication.removedGameIds.add(oldId);
                CallebexApplication.saveRemovedGameIds();
                CallebexApplication.selectedGames.remove(index);
                // Rewrite the stored game list
                try {
                    // Dropping the table and saving the whole list makes the stored rows equal
                    // selectedGames after the removal; on DbException only the stack trace is
                    // printed and the in-memory removal still stands.
                    CallebexApplication.db.dropTable(GameInfo.class);
                    CallebexApplication.db.save(CallebexApplication.selectedGames);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                activity.updateGameCount();
                // notifyDataSetChanged rebinds every row, which rewrites the shifted position
                // tags; e.g. removing index 1 of three rows makes the old index 2 row carry tag 1.
                games = CallebexApplication.selectedGames;
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    public void bindItemView(MainSelectViewHolder viewHolder, int position) {
        GameInfo game = games.get(position);

        ImageLoader.getInstance().displayImage(ApiClient.imageBaseUrl + game.getIcon_url(), viewHolder.iconView, displayOptions, imageLoadingListener);
        viewHolder.nameView.setText(game.getGame_name());
        viewHolder.typeView.setText(game.getArea());
        viewHolder.startButton.setTag(position);
        viewHolder.removeView.setTag(position);
        viewHolder.swipeLayout.setTag(position);

    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    static class MainSelectViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iconView;
        TextView nameView;
        TextView typeView;
        Button startButton;
        TextView removeView;
        SwipeLayout swipeLayout;

        public MainSelectViewHolder(View v) {
            super(v);
            rootView = v;
            iconView = (ImageView) v.findViewById(R.id.iv_game_ic);
            nameView = (TextView) v.findViewById(R.id.tv_game_name);
            typeView = (TextView) v.findViewById(R.id.tv_game_type);
            startButton = (Button) v.findViewById(R.id.bt_start_speed);
            removeView = (TextView) v.findViewById(R.id.tv_remove);
            swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe_layout);
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so URIs that have already faded in are remembered across every instance of this
         * adapter for as long as the process lives.
         */
        static final List<String> loadedImageUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap does nothing; otherwise the icon fades in over 500 ms only the first
            // time its URI completes, and later loads of the same URI, e.g. after scrolling back,
            // appear without animation.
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
