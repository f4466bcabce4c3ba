/*
 * Builds an update prompt from an UpdateVersionBean and logs a pop event each time it is about to
 * show. The layout is inflated during construction. Neither outside taps nor the back key close
 * the popup, so only its buttons dismiss it. canCancel and fromSettings decide whether the cancel
 * button and the ignore-this-version row appear. Cancelling with the box ticked stores the version
 * as ignored before the refusal is logged. Confirming logs the choice and runs onConfirmClicked.
 */
package com.callebex.ui.view

import tracking.ClickTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.callebex.bean.UpdateVersionBean
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.MainDialogUpdateBinding
import com.callebex.util.MySpUtils
import com.callebex.util.huoshan.AppLogUtil
import razerdp.basepopup.BasePopupWindow

class UpdateDialog(
    val versionBean: UpdateVersionBean,
    val dialogContext: Context,
    val canCancel: Boolean,
    val fromSettings: Boolean = false,
    val onConfirmClicked: () -> Unit,
) :
    BasePopupWindow(dialogContext) {

    private lateinit var binding: MainDialogUpdateBinding

    init {
        contentView = onCreateContentView()
        bottomDialogConfig()
        // When canCancel is false, tvCancel is GONE, which leaves tvConfirm as the only way to
        // close the popup.
        setOutSideDismiss(false)
        setBackPressEnable(false)
        setPopupGravity(Gravity.CENTER)
        // dipToPx returns a float, so toInt truncates any fraction of a pixel.
        setWidth(dipToPx(300f).toInt())
    }

    fun onCreateContentView(): View {
        binding = MainDialogUpdateBinding.inflate(LayoutInflater.from(dialogContext))
        return binding.root
    }

    override fun onBeforeShow(): Boolean {
        AppLogUtil.onEventUpdateDialogPop(versionBean.updatedVersion)
        binding.tvVersionName.text = versionBean.updatedVersion
        binding.tvDate.text = versionBean.updatedAt
        binding.tvUpdateSize.text = versionBean.updatedSize

        // With an empty changelog, ll4 is made INVISIBLE rather than GONE, so the space it takes
        // in the layout is kept.
        if (versionBean.updatedContent.isNotEmpty()) {
            binding.ll4.setVisibility(View.VISIBLE)
            binding.tvUpdateLog.setText(versionBean.updatedContent)
        } else {
            binding.ll4.setVisibility(View.INVISIBLE)
        }
        // There are three outcomes. Cancelable and not from settings shows both views. Cancelable
        // from settings shows only tvCancel. Not cancelable hides both.
        if (canCancel) { // 可以取消的情形
            if (fromSettings) { // 来自设置页，没有不再提示
                binding.llIgnore.visibility = View.INVISIBLE
            } else {
                binding.llIgnore.visibility = View.VISIBLE
            }
            binding.tvCancel.visibility = View.VISIBLE
        } else {
            binding.llIgnore.visibility = View.INVISIBLE
            binding.tvCancel.visibility = View.GONE
        }

        // The whole row flips the checkbox, so a tap anywhere on llIgnore toggles cbIgnore.
        binding.llIgnore.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            if (binding.cbIgnore.isChecked) {
                binding.cbIgnore.setChecked(false)
            } else {
                binding.cbIgnore.setChecked(true)
            }
        }
        binding.tvCancel.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // cbIgnore is read only here and is not reset, so its state remains if the same dialog
            // is shown again.
            if (binding.cbIgnore.isChecked) {
                // 不再提示
                AppLogUtil.onEventUpdateIgnore(versionBean.updatedVersion)
                // A ticked cancel sends the ignore event and then the general refusal event.
                MySpUtils.Update.setVersionIgnore(versionBean.updatedVersion)
            }
            AppLogUtil.onEventUpdateNo(versionBean.updatedVersion)
            dismiss()
        }
        binding.tvConfirm.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            AppLogUtil.onEventUpdateNow(versionBean.updatedVersion)
            // Here the callback runs before dismiss, the reverse of ThanksFeedbackDialog's order.
            onConfirmClicked()
            dismiss()
        }

        return super.onBeforeShow()
    }
}
