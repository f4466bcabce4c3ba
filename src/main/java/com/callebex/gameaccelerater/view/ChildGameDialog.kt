/*
 * Bottom popup listing ChildGameInfo entries by area, with the row at selectIndex checked. Each
 * time it is about to show, it builds a fresh adapter and dismiss listener. Binding the selected
 * row and clicking a row both copy that entry's area, game_id and name into the public fields. The
 * dismiss listener then reports those fields, with isFirst, through AppLogUtil.onEventAreaSelect.
 */
package com.callebex.gameaccelerater.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.callebex.bean.ChildGameInfo
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.DialogChildGamesBinding
import com.callebex.util.huoshan.AppLogUtil
import razerdp.basepopup.BasePopupWindow

class ChildGameDialog(
    context: Context,
    private val childGameInfos: MutableList<ChildGameInfo>,
    private val selectIndex: Int = 0,
    private val onItemCLickListener: (Int) -> Unit,
    val isFirst: Boolean
) : BasePopupWindow(context) {

    private lateinit var binding: DialogChildGamesBinding

    /**
     * Hold the area last recorded by row binding or by a click; they stay 0 and empty strings if
     * neither happens, for example when selectIndex lies outside the list.
     */
    var game_id: Int = 0
    var area: String
    var game_name: String

    init {
        contentView = onCreateContentView()
        bottomDialogConfig()
        setOutSideDismiss(true)
        area = ""
        game_name = ""
    }

    override fun onBeforeShow(): Boolean {
        val rv = binding.rv

        val adapter = object : BaseQuickAdapter<ChildGameInfo, BaseViewHolder>(
            R.layout.item_child_game,
            childGameInfos
        ) {
            override fun convert(holder: BaseViewHolder, item: ChildGameInfo) {
                val view = holder.getView<CheckedTextView>(R.id.tvChildGame)
                // Checked state and text color both depend on layoutPosition, so only the row at
                // selectIndex is highlighted; a click does not move the highlight because the
                // popup is dismissed at once.
                view.isChecked = selectIndex == holder.layoutPosition
                if (holder.layoutPosition == selectIndex) {
                    area = item.area
                    game_id = item.game_id
                    game_name = item.name
                }

                view.setTextColor(
                    if (selectIndex == holder.layoutPosition) {
                        ColorUtils.getColor(R.color.white)
                    } else {
                        ColorUtils.string2Int("#333333")
                    }
                )
                view.text = item.area
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            area = childGameInfos[position].area
            game_id = childGameInfos[position].game_id
            game_name = childGameInfos[position].name
            // The fields are set before dismiss so the dismiss listener logs the clicked entry
            // rather than the preselected one; the caller's callback then runs with the row
            // position.
            dismiss()
            onItemCLickListener(position)
        }

        rv.adapter = adapter

        setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                AppLogUtil.onEventAreaSelect(isFirst, game_name, area, game_id)
            }
        })


        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = DialogChildGamesBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
}
