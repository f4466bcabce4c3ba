/*
 * Centered popup that lists local apps in a four-column grid so the user can pick which one to
 * launch for gameInfo. On each show it logs an event and builds a fresh LocalGameAdapter over
 * localGameList. Item clicks are wired to startGame, followed by dismiss.
 */
package com.callebex.gameaccelerater.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.callebex.bean.GameInfo
import com.callebex.bean.LocalAppInfo
import com.callebex.ext.defaultDialogConfig
import com.callebex.gameaccelerater.databinding.AcceleratorDialogStartWhichAppBinding
import com.callebex.util.SystemUtils
import com.callebex.util.huoshan.AppLogUtil
import com.callebex.util.permission.AllAppPermissionUtil
import razerdp.basepopup.BasePopupWindow

/**
 * 选择启动那个游戏
 */
class AcceleratorStartWhichAppDialog(val mContext: Context, val gameInfo: GameInfo, val localGameList: List<LocalAppInfo>) :
    BasePopupWindow(mContext) {

    init {

        contentView = onCreateContentView()
        defaultDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    /**
     * lateinit with no initializer, so declaring it after init does not reset the binding assigned
     * there.
     */
    private lateinit var binding: AcceleratorDialogStartWhichAppBinding

    fun onCreateContentView(): View {
        binding = AcceleratorDialogStartWhichAppBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        // The flag passed is the negation of AllAppPermissionUtil.canRequestPermission for this
        // context.
        AppLogUtil.onEventNoDownloadPop(gameInfo, !AllAppPermissionUtil.canRequestPermission(context))
        val layoutManager = GridLayoutManager(mContext, 4)
        binding.rvGame.layoutManager = layoutManager
        val adapter = LocalGameAdapter(mContext, localGameList)
        binding.rvGame.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startGame(localGameList[position].packageName)
            dismiss()
        }
        return super.onBeforeShow()
    }

    fun startGame(packageName: String) {
        // launchApp reports failure through its Boolean result; on false a toast asks the user to
        // open the game from the home screen, and the popup still closes.
        if (!SystemUtils.launchApp(mContext, packageName)) {
            ToastUtils.showShort("此游戏自动启动失败，请返回桌面自行打开")
        }
    }

}
