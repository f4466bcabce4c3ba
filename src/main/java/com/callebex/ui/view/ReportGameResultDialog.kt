/*
 * Shows a centred, 320 dp wide popup that lists games in one horizontal row. Picking a game passes
 * its GameInfo to onClick and then closes the popup. The content view is inflated in init, so
 * binding already exists when onBeforeShow sets up the list and the close button before each show.
 */
package com.callebex.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callebex.bean.GameInfo
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.MainDialogReportGameResultBinding
import tracking.ClickTracker

import razerdp.basepopup.BasePopupWindow

class ReportGameResultDialog(
    val gameInfos: List<GameInfo>,
    context: Context,
    val onClick: (gameInfo: GameInfo) -> Unit
) : BasePopupWindow(context) {

    /**
     * The constructor parameter is kept as a field because onBeforeShow needs it again to build
     * the layout manager.
     */
    val dialogContext: Context = context

    private lateinit var binding: MainDialogReportGameResultBinding

    init {
        contentView = onCreateContentView()
        bottomDialogConfig()
        setOutSideDismiss(true)
        setPopupGravity(Gravity.CENTER)
        setWidth(dipToPx(320f).toInt())
    }

    fun onCreateContentView(): View {
        binding = MainDialogReportGameResultBinding.inflate(LayoutInflater.from(dialogContext))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        binding.rvGames.layoutManager = LinearLayoutManager(
            dialogContext,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // A new adapter is built on every show from the same gameInfos, so the row always lists
        // the games given at construction.
        val adapter = ReportGameResultAdapter(gameInfos)
        binding.rvGames.adapter = adapter
        adapter.setOnItemClickListener { adapter1, view, position ->
            val item = adapter1.data[position] as GameInfo
            // The callback runs before dismiss, so it runs while the popup is still open.
            onClick.invoke(item)
            dismiss()
        }
        binding.ivClose.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            dismiss()
        }
        return super.onBeforeShow()
    }
}
