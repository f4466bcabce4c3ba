/*
 * Binds the list of games on the acceleration screen to rows showing an icon, name and area, and
 * routes taps to acceleration, area choice, removal and APK download. onBindViewHolder fills each
 * row and installs its click listeners. The start button hands the chosen GameInfo to the
 * fragment, which is held through a weak reference. Removal edits the shared
 * CallebexApplication.allGames list and then points mGames at it. Download taps pass through
 * DownloadClickListener and DownloadLinkCallback back into startDownload, which keeps one
 * DownloadTask per package name and reuses it on later taps; each task's callback redraws its
 * button through updateDownloadButton only while the holder still shows the same package.
 */
package com.callebex.ui.adapter;

import tracking.ClickTracker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.callebex.bean.GameInfo;
import com.callebex.gameaccelerater.AccelerateActivity;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;
import com.callebex.gameaccelerater.core.AccelerationCoreController;
import com.callebex.gameaccelerater.view.ChildGameDialog;
import com.callebex.ui.fragment.AccelerateFragment;
import com.callebex.util.MySpUtils;
import com.callebex.util.PrefsUtil;
import com.callebex.util.Analytics;
import com.callebex.util.DownloadTask;
import com.callebex.util.huoshan.AppLogUtil;
import com.callebex.webserver.CallebexApi;
import com.noober.background.view.BLTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

//游戏加速Fragment列表项
public class AccelerateSelectAppAdapter extends RecyclerView.Adapter<AccelerateSelectAppAdapter.GameViewHolder> {

    /**
     * Caches the row's views once per inflated item. swipeListener keeps the listener added on the
     * last bind, so a rebind can remove it before adding a new one and recycled rows do not
     * collect listeners.
     */
    static class GameViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView iconView;
        TextView nameView;
        TextView areaView;
        BLTextView areaTagView;
        TextView startSpeedView;
        TextView removeView;
        SwipeLayout swipeLayout;
        ProgressBar downloadProgress;
        TextView downloadText;
        RelativeLayout downloadLayout;
        TextView accelerateTimeView;
        SwipeLayout.SwipeListener swipeListener;

        public GameViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_game_ic);
            nameView = (TextView) itemView.findViewById(R.id.tv_game_name);
            areaView = (TextView) itemView.findViewById(R.id.tv_game_type);
            areaTagView = (BLTextView) itemView.findViewById(R.id.tv_game_type1);
            startSpeedView = (TextView) itemView.findViewById(R.id.tv_start_speed);
            removeView = (TextView) itemView.findViewById(R.id.tv_remove);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.pbDownload);
            downloadText = (TextView) itemView.findViewById(R.id.tvDownload);
            downloadLayout = (RelativeLayout) itemView.findViewById(R.id.rlDownload);
            accelerateTimeView = (TextView) itemView.findViewById(R.id.tvAccelerateTime);
            this.itemView = itemView;
        }
    }

    /**
     * Package-visible so DownloadClickListener can read the game at its captured position; removal
     * replaces it with CallebexApplication.allGames.
     */
    ArrayList<GameInfo> mGames;
    private Context mContext;
    /**
     * Weak so the adapter does not keep the fragment alive; every use checks get() for null first.
     */
    private WeakReference<AccelerateFragment> mFragmentRef;

    /**
     * Download tasks keyed by the first entry of a game's phone package list, so repeated taps and
     * rebinds for the same game find the same task.
     */
    private HashMap<String, DownloadTask> mDownloadTasks = new HashMap<>();

    private TextView mAccelerateTimeView;
    /**
     * Whole seconds since the stored start time, refreshed by updateElapsedTime.
     */
    public int mElapsedSeconds = 0;

    // Swipe item that is currently open, if any
    SwipeLayout mOpenedSwipeLayout;

    /**
     * Keeps the given list reference itself, not a copy, so changes made to that list elsewhere
     * show here.
     */
    public AccelerateSelectAppAdapter(ArrayList<GameInfo> games, Context context, AccelerateFragment fragment) {
        mGames = games;
        mContext = context;
        mFragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Swaps in a new list and redraws every row, since no diff is computed.
     */
    public void setGames(ArrayList<GameInfo> games) {
        mGames = games;
        notifyDataSetChanged();
    }

    /**
     * Reads the start timestamp saved under accelerateBeginTime; a stored 0 or a missing key means
     * there is no start time, so nothing changes. Otherwise the millisecond gap to now is divided
     * by 1000; for example, a start 3,725,000 ms ago gives 3725 seconds, which is shown as
     * 01:02:05 when the time view is set.
     */
    public void updateElapsedTime() {
        long elapsed = SPUtils.getInstance().getLong("accelerateBeginTime", 0);
        if (elapsed == 0) {
            return;
        }
        mElapsedSeconds = (int) ((System.currentTimeMillis() - elapsed) / 1000);
        if (mAccelerateTimeView != null) {
            mAccelerateTimeView.setText(
                    formatElapsed(mElapsedSeconds)
            );
        }
    }

    /**
     * Pads only values 0 to 9 with a leading zero; other values are printed as they are, so 5
     * gives 05, 42 gives 42 and -3 gives -3.
     */
    private String padTwoDigits(int value) {
        if (value >= 0 && value < 10) {
            return "0" + Integer.toString(value);
        } else {
            return "" + value;
        }
    }

    /**
     * Splits a second count into hours, minutes within the hour and seconds within the minute.
     * Hours are not capped, so 90061 seconds gives 25:01:01.
     */
    private String formatElapsed(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_select_game, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mGames.size();
    }

    private int mPendingIndex;

    /**
     * Opens the area picker for a game. The animation flag is true only when the stored per-game
     * flag for this id is set, and setGameShowed is then called for that id. Choosing an entry
     * stores its index in gameInfo, redraws the row and runs performClickAction, which in this
     * adapter clicks the start button so the chosen area is accelerated at once.
     */
    private void showChildGameDialog(GameInfo gameInfo, int position, Function0<Unit> performClickAction) {
        final boolean[] animIndex = {false};
        if(MySpUtils.GameAreaChosen.INSTANCE.getGameShow("" + gameInfo.game_id)) {
            animIndex[0] = true;
            MySpUtils.GameAreaChosen.INSTANCE.setGameShowed(""+gameInfo.game_id);
        }
        new ChildGameDialog(mContext, gameInfo.getChildGameList(), gameInfo.getChildGamesIndex(), new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                gameInfo.setChildGamesIndex(integer);
                notifyItemChanged(position);
                performClickAction.invoke();
                return null;
            }
        }, animIndex[0]).showPopupWindow();
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        // Icons load from the API base URL plus the game's relative icon path, with 40-pixel
        // rounded corners.
        final GameInfo gameInfo = mGames.get(position);
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCorners(40));
        Glide.with(mContext)
                .load(CallebexApi.linkedBaseUrl + gameInfo.getIcon_url())
                .apply(requestOptions)
                .into(holder.iconView);
        holder.nameView.setText(gameInfo.getGame_name());
        // The child-area tag is used only when there are two or more child games; it shows the
        // area of the child selected by getChildGamesIndex, which must be a valid index into that
        // list. With zero or one child, the game's own area text is shown instead.
        if (!gameInfo.getChildGameList().isEmpty() && gameInfo.getChildGameList().size() != 1) {
            String area = gameInfo.getChildGameList().get(gameInfo.getChildGamesIndex()).getArea();
            holder.areaView.setVisibility(View.GONE);
            holder.areaTagView.setVisibility(View.VISIBLE);
            holder.areaTagView.setText(area);
        } else {
            holder.areaView.setText(gameInfo.getArea());
            holder.areaView.setVisibility(View.VISIBLE);
            holder.areaTagView.setVisibility(View.GONE);
        }
        // Each clickable view of the row carries its bind-time position as a tag.
        holder.startSpeedView.setTag(Integer.valueOf(position));
        holder.removeView.setTag(Integer.valueOf(position));
        holder.swipeLayout.setTag(Integer.valueOf(position));
        holder.downloadLayout.setTag(Integer.valueOf(position));
        holder.areaTagView.setTag(Integer.valueOf(position));
        // When this row is the game just added from the game screen, the fragment's from-game flag
        // is set, an add-game event is logged and the start button is clicked in code. The stored
        // new game is then replaced by an empty GameInfo, so the automatic start does not repeat
        // on the next bind.
        if (gameInfo.game_id == AccelerateFragment.Companion.getMNewAddGameInfo().game_id) {
            AccelerateFragment.Companion.setMIsFromGameFragment(true);
            AppLogUtil.Companion.onEventAddGame(("" + gameInfo.game_id), gameInfo.game_name, gameInfo.area);

            holder.startSpeedView.performClick();
            AccelerateFragment.Companion.setMNewAddGameInfo(new GameInfo());
        }
        // The remaining setup, listeners included, runs only for games with at least one phone
        // package; other rows get only the icon, name and area set above.
        if (gameInfo.getPhonePackageList() != null && gameInfo.getPhonePackageList().size() != 0) {
            holder.downloadText.setText(R.string.main_item_download_game);

            String packageName = gameInfo.getPhonePackageList().get(0);
            gameInfo.getGameDownloadUrl();

            // The download area is made INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            holder.startSpeedView.setVisibility(View.VISIBLE);
            holder.downloadLayout.setVisibility(View.INVISIBLE);

            if (gameInfo.game_id == AccelerateActivity.gameId && AccelerationCoreController.isAnyCoreRunning()) {
                holder.startSpeedView.setVisibility(View.VISIBLE);
                holder.accelerateTimeView.setVisibility(View.INVISIBLE);
            } else {
                holder.startSpeedView.setVisibility(View.VISIBLE);
                holder.accelerateTimeView.setVisibility(View.INVISIBLE);
            }

            // Drops the listener from this holder's previous bind before making a new one. The new
            // listener records the opened swipe item in mOpenedSwipeLayout and clears it as soon
            // as that item starts closing.
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
            holder.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity) {
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    mOpenedSwipeLayout = swipeLayout;
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {
                    mOpenedSwipeLayout = null;
                }

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                }
            };
            holder.swipeLayout.addSwipeListener(holder.swipeListener);
            holder.startSpeedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    // Reads the game at the position captured at bind time. With more than one
                    // child game, the id, name and area are overwritten with those of the selected
                    // child, so the GameInfo passed on describes that area.
                    GameInfo gameInfo = mGames.get(position);
                    if (gameInfo.getChildGameList().size() > 1) {
                        gameInfo.game_id = gameInfo.getChildGameList().get(gameInfo.getChildGamesIndex()).getGame_id();
                        gameInfo.game_name = gameInfo.getChildGameList().get(gameInfo.getChildGamesIndex()).getName();
                        gameInfo.area = gameInfo.getChildGameList().get(gameInfo.getChildGamesIndex()).getArea();
                    }
                    // While the first child is still selected and the stored show flag is set for
                    // the id just copied from it, the area picker opens instead of starting;
                    // picking an area then clicks this button again through PerformClickAction.
                    if (gameInfo.getChildGamesIndex() == 0 && gameInfo.getChildGameList().size() > 1) {
                        String gm_id = "" + gameInfo.game_id;
                        if (MySpUtils.GameAreaChosen.INSTANCE.getGameShow(gm_id)) {
                            holder.areaTagView.performClick();
                            return;
                        }
                    }
                    // Acceleration starts only if the fragment still exists, but the report and
                    // analytics below run in either case.
                    if (mFragmentRef.get() != null) {
                        mFragmentRef.get().startSpeed(gameInfo);
                    }
                    CallebexApi.reportStatisticsEvent("accelerate_button", gameInfo.game_name);
                    // first_click_connect defaults to true, so the first tap ever logs
                    // first_click_connect and sets the flag to false; every later tap logs
                    // click_connect.
                    Boolean isFirstClickConnect = (Boolean) PrefsUtil.getValue(mContext, "first_click_connect", true);
                    if (isFirstClickConnect) {
                        PrefsUtil.putValue(mContext, "first_click_connect", false);
                        Analytics.logEvent("first_click_connect");
                    } else  {
                        Analytics.logEvent("click_connect");
                    }
                }
            });
            holder.accelerateTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    GameInfo gameInfo = mGames.get(position);
                    // Uses the same child overwrite as the start button, but only when a child
                    // other than the first is selected; no picker, report or analytics run here.
                    if (gameInfo.getChildGameList().size() > 1 && gameInfo.getChildGamesIndex() != 0) {
                        gameInfo.game_id = gameInfo.getChildGameList().get(gameInfo.getChildGamesIndex()).getGame_id();
                        gameInfo.game_name = gameInfo.getChildGameList().get(gameInfo.getChildGamesIndex()).getName();
                        gameInfo.area = gameInfo.getChildGameList().get(gameInfo.getChildGamesIndex()).getArea();
                    }
                    if (mFragmentRef.get() != null) {
                        mFragmentRef.get().startSpeed(gameInfo);
                    }
                }
            });

            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    // Removal uses the holder's current adapter position rather than the bind-time
                    // one, so it stays correct after earlier removals shift rows; NO_POSITION
                    // means the row is already leaving the list.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String gameId = "" + mGames.get(pos).getGame_id();
                    // Cancels and drops any task for the package, then deletes the finished APK
                    // and its .tmp partial file. Errors here, such as an empty package list, are
                    // only printed, so the game is still removed.
                    try {
                        String packageName = mGames.get(pos).getPhonePackageList().get(0);
                        if (mDownloadTasks.containsKey(packageName)) {
                            DownloadTask downloadTask = mDownloadTasks.get(packageName);
                            mDownloadTasks.remove(packageName);
                            if (downloadTask != null) {
                                downloadTask.cancel();
                            }
                        }
                        String apkPath = DownloadTask.getGameApkPath(packageName);
                        String tmpPath = apkPath + ".tmp";
                        File apkFile = new File(apkPath);
                        File tmpFile = new File(tmpPath);
                        if (apkFile.isFile() && apkFile.exists()) {
                            apkFile.delete();
                        }
                        if (tmpFile.isFile() && tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The id goes into the persisted deleted set, and then the row is removed from
                    // the shared list at the same index; this requires mGames and allGames to line
                    // up by position.
                    CallebexApplication.deletedGameIds.add(gameId);
                    CallebexApplication.saveDeletedGameIds();
                    CallebexApplication.allGames.remove(pos);
                    if (mFragmentRef.get() != null) {
                        mFragmentRef.get().onNumberChange();
                    }
                    mGames = CallebexApplication.allGames;
                    // notifyItemRemoved animates the removal, and notifyItemRangeChanged rebinds
                    // every later row so its stored positions and tags shift down by one. For
                    // example, removing row 2 of 6 rebinds rows 2 to 4 of the remaining 5.
                    notifyItemRemoved(pos);
                    notifyItemRangeChanged(pos, mGames.size() - pos);
                }
            });
            // A download tap first asks the server for a link; DownloadLinkCallback then calls
            // startDownload with it.
            holder.downloadLayout.setOnClickListener(new DownloadClickListener(AccelerateSelectAppAdapter.this, position, holder));
            // The area tag opens the picker; after a choice, PerformClickAction clicks the start
            // button.
            holder.areaTagView.setOnClickListener(v -> {
                ClickTracker.trackClick(v);
                showChildGameDialog(mGames.get(position), position, new PerformClickAction(AccelerateSelectAppAdapter.this, holder));
            });
        }
    }

    /**
     * Called with the server's direct link. An existing task for the first package name gets the
     * new URL and a fresh callback tied to this holder, then acts on its state: -1, -4 and -5
     * start downloading again, -2 cancels, and -3 installs the downloaded file, or shows a toast
     * and downloads again if the file is gone. Any other state does nothing.
     */
    void startDownload(final int position, GameViewHolder holder, String downloadUrl) {
        GameInfo game = mGames.get(position);
        String packageName = game.getPhonePackageList().get(0);
        if (mDownloadTasks.containsKey(packageName)) {
            DownloadTask task = mDownloadTasks.get(packageName);
            if (task != null) {
                task.setUrl(downloadUrl);
                task.callback = new Function1<DownloadTask, Unit>() {
                    @Override
                    public Unit invoke(DownloadTask newTask) {
                        if (isBoundTo(holder, packageName)) {
                            updateDownloadButton(holder, newTask);
                        }
                        return null;
                    }
                };
                int curState = task.state;
                switch (curState) {
                    case -1: {
                        task.downloadApk();
                        break;
                    }
                    case -2: {
                        task.cancel();
                        break;
                    }
                    case -4: {
                        task.downloadApk();
                        break;
                    }
                    case -3: {
                        if (task.downloadedFile.isFile() && task.downloadedFile.exists()) {
                            AppUtils.installApp(task.downloadedFile);
                        } else {
                            ToastUtils.showLong("安装包已损坏，重新下载");
                            task.downloadApk();
                        }
                        break;
                    }
                    case -5: {
                        task.downloadApk();
                        break;
                    }
                }
            }
        } else {
            // A first tap for a package creates the task, stores it under the package name and
            // starts it.
            DownloadTask task = new DownloadTask(downloadUrl, packageName, new Function1<DownloadTask, Unit>() {
                @Override
                public Unit invoke(DownloadTask newTask) {
                    if (isBoundTo(holder, packageName)) {
                        updateDownloadButton(holder, newTask);
                    }
                    return null;
                }
            });
            mDownloadTasks.put(packageName, task);
            task.downloadApk();
        }
    }

    /**
     * Guards task callbacks against recycled holders. It returns true only while the holder has a
     * valid position inside mGames and the game there has the same first package name; otherwise
     * the callback draws nothing, because the holder now shows another game or none.
     */
    private boolean isBoundTo(GameViewHolder holder, String packageName) {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION || pos >= mGames.size()) {
            return false;
        }
        GameInfo game = mGames.get(pos);
        return game.getPhonePackageList() != null && !game.getPhonePackageList().isEmpty()
                && packageName.equals(game.getPhonePackageList().get(0));
    }

    public void updateDownloadButton(GameViewHolder holder, DownloadTask task) {
        switch (task.state) {
            // If the APK already exists at the game's path, the task takes that file and switches
            // to -3 instead of showing the download button.
            case -1: {
                //apk文件存在,已经完成文件下载,不用再下载
                File file_apk = new File(DownloadTask.getGameApkPath(task.label));
                if (file_apk.isFile() && file_apk.exists()) {
                    task.downloadedFile = file_apk;
                    task.setState(-3);
                    break;
                }
                holder.downloadText.setText("下载游戏");
                Drawable topDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_game_download);
                holder.downloadText.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
                break;
            }
            case -2: {
                // Shows progress as a percentage and removes the icon.
                holder.downloadText.setText(task.progress + "%");
                holder.downloadText.setCompoundDrawables(null, null, null, null);
                break;
            }
            case -4: {
                holder.downloadText.setText("继续");
                holder.downloadText.setCompoundDrawables(null, null, null, null);
                break;
            }
            case -3: {
                holder.downloadText.setText("安装");
                holder.downloadText.setCompoundDrawables(null, null, null, null);
                break;
            }
            // Shows the task's error message, sets the state field straight back to -1 and draws
            // the download button, so the next tap takes the -1 path in startDownload and
            // downloads again.
            case -5: {
                ToastUtils.showLong(task.errorMessage);
                task.state = -1;

                holder.downloadText.setText("下载游戏");
                Drawable topDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_game_download);
                holder.downloadText.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
                break;
            }
        }
    }
}
