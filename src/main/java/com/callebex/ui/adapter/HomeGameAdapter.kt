/*
 * Binds game records into home-screen rows showing the icon, name, last-acceleration summary,
 * start/stop button, region tag and a flexbox strip of service links. The companion check decides
 * the button and status text by reading the process-wide launch count, the core state, and the
 * game id and name stored on the acceleration screen. A service tap either opens its URL at once
 * or first shows a dialog, which is limited per day by a counter kept in shared preferences. Any
 * exception thrown during binding is printed, and the row stays partly bound.
 */
package com.callebex.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.callebex.bean.GameInfo
import com.callebex.bean.ServiceItem
import com.callebex.gameaccelerater.AccelerateActivity
import com.callebex.gameaccelerater.CallebexApplication
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.core.AccelerationCoreController
import com.callebex.ui.view.HomeGameServiceDialog
import com.callebex.util.MySpUtils
import com.callebex.util.game.GameAccelHistory
import com.callebex.util.game.GameUtil
import com.callebex.util.webview.MyWebViewUtils
import com.callebex.webserver.CallebexApi

class HomeGameAdapter(mGameInfos: List<GameInfo>) : BaseQuickAdapter<GameInfo, BaseViewHolder>(
    R.layout.home_item_game,
    mGameInfos.toMutableList()
) {
    companion object {
        /**
         * Returns true only when the launch count is exactly 2, some acceleration core is running,
         * and either the game id or the game name matches the values set on the acceleration
         * screen. A name match alone is enough, even if the ids differ.
         */
        fun isAccelerating(gameInfo: GameInfo): Boolean {
            // 满足appLaunchCount==2、有核心运行中、且匹配当前加速配置中的游戏名或者游戏id
            if (CallebexApplication.appLaunchCount == 2
                && AccelerationCoreController.isAnyCoreRunning()
            ) {
                if (gameInfo.game_id == AccelerateActivity.appSettedGameId || gameInfo.game_name == AccelerateActivity.appSettedGameName) {
                    return true
                }
            }
            return false
        }
    }

    override fun convert(holder: BaseViewHolder, gameInfo: GameInfo) {
        try {
            with(holder.itemView) {
                val ivGameIcon = findViewById<ImageView>(R.id.ivGameIcon)
                val tvGameName = findViewById<TextView>(R.id.tvGameName)
                val tvStartSpeed = findViewById<TextView>(R.id.tvStartSpeed)
                val tvGameType = findViewById<TextView>(R.id.tvGameType)
                val tvGameType1 = findViewById<TextView>(R.id.tvGameType1)
                val rvService = findViewById<RecyclerView>(R.id.rvService)

                val options =
                    RequestOptions().transform(RoundedCorners(40))
                // icon_url is appended to the linked base URL as-is, with no separator added.
                Glide.with(context).load(CallebexApi.linkedBaseUrl + gameInfo.icon_url)
                    .apply(options)
                    .into(ivGameIcon)

                tvGameName.text = gameInfo.game_name

                val lastAccelView = findViewById<TextView>(R.id.tvLastAccel)
                val accelSummary = GameAccelHistory.summary(gameInfo.game_id)
                lastAccelView.text = accelSummary
                // A null summary hides the line. The accelerating branch below may then overwrite
                // both its text and its visibility.
                lastAccelView.visibility = if (accelSummary == null) View.GONE else View.VISIBLE

                // Writes the empty list back into the shared record, so the normalisation persists
                // for later binds of the same item.
                if (gameInfo.gamePackageList == null) gameInfo.gamePackageList = emptyList()

                //如果该游戏正在加速，则按钮为停止加速、否则为启动加速或未安装
                if (isAccelerating(gameInfo)) {
                    tvStartSpeed.setText("停止加速")
                    tvStartSpeed.setBackgroundResource(R.drawable.home_bg_stop_speed)
                    lastAccelView.text = "● 加速中 · 点击查看详情"
                    // The colours are ARGB. The accelerating state uses an opaque colour, and the
                    // other branch must reset it to the translucent one (alpha 0x99), because rows
                    // are recycled.
                    lastAccelView.setTextColor(0xFF00FF99.toInt())
                    lastAccelView.visibility = View.VISIBLE
                } else {
                    tvStartSpeed.setBackgroundResource(R.drawable.home_bg_start_speed)
                    lastAccelView.setTextColor(0x9988FFD0.toInt())
                    // 如果游戏没在加速、判断是否安装，未安装按钮显示为"未安装"
                    if (GameUtil.isGameInstalled(gameInfo)) {
                        tvStartSpeed.text = "启动加速"
                    } else {
                        tvStartSpeed.text = "未安装"
                    }
                }
                // With zero or one child game, the record's own area goes into the first tag. With
                // two or more, the area of the child picked by getChildGamesIndex goes into the
                // second tag instead.
                if (gameInfo.childGameList.isEmpty() || gameInfo.childGameList.size == 1) {
                    tvGameType.text = gameInfo.area
                    tvGameType.visibility = View.VISIBLE
                    tvGameType1.visibility = View.GONE
                } else {
                    val area = gameInfo.childGameList[gameInfo.getChildGamesIndex()!!].area
                    tvGameType.visibility = View.GONE
                    tvGameType1.visibility = View.VISIBLE
                    tvGameType1.text = area
                }
                // The strip is hidden when there is no service or service_json is empty. Otherwise
                // a new flexbox layout manager and ServiceAdapter are created on every bind.
                if (gameInfo.gameService == null || gameInfo.gameService!!.service_json.size == 0) {
                    rvService.visibility = View.GONE
                } else {
                    val layoutManager = FlexboxLayoutManager(context)
                        .apply {
                            flexDirection = FlexDirection.ROW
                            justifyContent = JustifyContent.FLEX_START
                        }
                    rvService.layoutManager = layoutManager
                    val mAdapter: ServiceAdapter =
                        ServiceAdapter(gameInfo.gameService!!.service_json)
                    mAdapter.setOnItemClickListener { adapter, view, position ->
                        val serviceItem = adapter.data[position] as ServiceItem
                        // The dialog appears only for items flagged is_toast while fewer than 3
                        // have been shown today. The counter is incremented when the dialog
                        // invokes its callback, just before the URL opens. For example, with
                        // todayShowTimes at 2 the dialog shows and the count becomes 3, so later
                        // taps open the URL directly.
                        if (serviceItem.is_toast && MySpUtils.GameService.todayShowTimes < 3) {
                            HomeGameServiceDialog(context) {
                                MySpUtils.GameService.todayShowTimes = MySpUtils.GameService.todayShowTimes + 1
                                // can_open_in_app chooses the in-app web view over the default
                                // browser. The same rule is repeated in the branch without a
                                // dialog.
                                if (serviceItem.can_open_in_app) {
                                    MyWebViewUtils.openUrlInApp(context, serviceItem.url)
                                } else {
                                    MyWebViewUtils.startDefaultBrowser(context, serviceItem.url)
                                }
                            }.showPopupWindow()
                        } else {
                            if (serviceItem.can_open_in_app) {
                                MyWebViewUtils.openUrlInApp(context, serviceItem.url)
                            } else {
                                MyWebViewUtils.startDefaultBrowser(context, serviceItem.url)
                            }
                        }
                    }
                    rvService.adapter = mAdapter
                    rvService.visibility = View.VISIBLE
                }
            }
        } catch (ee: Exception) {
            ee.printStackTrace()
        }
    }
}
