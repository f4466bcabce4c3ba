/*
 * Connects MainActivityNew's layout views to the activity's fields and sends clicks on the menu,
 * share and add-game buttons to the activity's onViewClicked. Each lookup starts from a root view:
 * the one-argument constructor uses the window's decor view. The binding keeps the target and the
 * three clickable views so that unbind can later null the activity's fields and detach the
 * listeners. unbind may be called only once per binding; a second call throws.
 */
package com.callebex.gameaccelerater;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callebex.util.VerticalTextview;

public class MainActivityNew_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null value marks the bindings as already cleared and is
     * what the guard in unbind checks.
     */
    private MainActivityNew target;

    /**
     * Kept only so unbind can remove this view's click listener; the other two button views below
     * are held for the same reason.
     */
    private View menuButtonView;

    private View shareButtonView;

    private View addGameButtonView;

    @UiThread
    public MainActivityNew_ViewBinding(MainActivityNew target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // view can be found beneath it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivityNew_ViewBinding(final MainActivityNew target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent from the layout, and the description
        // string names the field and method in that error message.
        View menuView = Utils.findRequiredView(source, R.id.ibt_menu, "field 'ibtMenu' and method 'onViewClicked'");
        target.ibtMenu = Utils.castView(menuView, R.id.ibt_menu, "field 'ibtMenu'", ImageButton.class);
        this.menuButtonView = menuView;
        // All three buttons call the same onViewClicked, so that method must tell them apart by
        // the clicked view; the debouncing listener drops a second click that arrives while the
        // first is still being handled.
        menuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        View shareView = Utils.findRequiredView(source, R.id.ibt_share, "field 'ibtShare' and method 'onViewClicked'");
        target.ibtShare = Utils.castView(shareView, R.id.ibt_share, "field 'ibtShare'", ImageButton.class);
        this.shareButtonView = shareView;
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.tvMyGame = Utils.findRequiredViewAsType(source, R.id.tv_my_game, "field 'tvMyGame'", TextView.class);

        target.tvAmountNumGames = Utils.findRequiredViewAsType(source, R.id.tv_amount_num_games, "field 'tvAmountNumGames'", TextView.class);

        View buttonView = Utils.findRequiredView(source, R.id.bt_add_game, "field 'btAddGame' and method 'onViewClicked'");
        target.btAddGame = Utils.castView(buttonView, R.id.bt_add_game, "field 'btAddGame'", Button.class);
        this.addGameButtonView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.rvSelectAccGames = Utils.findRequiredViewAsType(source, R.id.rv_select_acc_games, "field 'rvSelectAccGames'", RecyclerView.class);

        target.tvAnnouncement = Utils.findRequiredViewAsType(source, R.id.tv_announcement, "field 'tvAnnouncement'", VerticalTextview.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivityNew target = this.target;
        // Reading into a local before clearing the field lets the method null the activity's
        // fields while this binding already counts as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ibtMenu = null;
        target.ibtShare = null;
        target.tvMyGame = null;
        target.tvAmountNumGames = null;
        target.btAddGame = null;
        target.rvSelectAccGames = null;
        target.tvAnnouncement = null;

        // The anonymous listeners capture the target, so removing them stops the views from
        // keeping the activity reachable after unbind.
        this.menuButtonView.setOnClickListener(null);
        this.menuButtonView = null;
        this.shareButtonView.setOnClickListener(null);
        this.shareButtonView = null;
        this.addGameButtonView.setOnClickListener(null);
        this.addGameButtonView = null;
    }
}
