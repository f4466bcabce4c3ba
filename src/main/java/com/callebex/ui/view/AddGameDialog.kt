/*
 * Shows a bottom popup where the user types a game name or chooses to pick an installed app
 * instead. A TextWatcher copies the field's current text into gameName. Submit dismisses the
 * popup, hides the keyboard and passes gameName and packageName to onConfirmClickListener.
 * packageName is a public property that this class never assigns.
 */
package com.callebex.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.callebex.ext.bottomDialogConfig
import com.callebex.gameaccelerater.databinding.DialogGameAddBinding
import tracking.ClickTracker
import razerdp.basepopup.BasePopupWindow

class AddGameDialog(
    context: Context,
    private val onConfirmClickListener: (String, String) -> Unit,
    val onChooseAppClickListener: () -> Unit
) : BasePopupWindow(context) {

    private lateinit var binding: DialogGameAddBinding
    lateinit var editTextView: EditText
    var gameName = ""
    var packageName = ""

    init {
        contentView = onCreateContentView()
        bottomDialogConfig()
        setOutSideDismiss(true)
    }

    override fun onBeforeShow(): Boolean {
        binding.ivClose.setOnClickListener {
            ClickTracker.onViewClicked(it)
            dismiss()
            KeyboardUtils.hideSoftInput(binding.etInputGame)
        }
        // Each run of onBeforeShow adds another watcher, and every one of them writes the same
        // current text into gameName.
        binding.etInputGame.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                gameName = s.toString()
            }
        })
        // The keyboard opens as soon as the popup is prepared, so the user can type right away.
        KeyboardUtils.showSoftInput(binding.etInputGame)

        binding.tvSubmit.setOnClickListener {
            ClickTracker.onViewClicked(it)
            // The keyboard is hidden after the dismiss call, both here and in the close handler,
            // so it does not stay open over the screen beneath.
            dismiss()
            KeyboardUtils.hideSoftInput(binding.etInputGame)
            onConfirmClickListener.invoke(gameName, packageName)
        }
        binding.tvChooseApp.setOnClickListener {
            ClickTracker.onViewClicked(it)
            // Unlike submit, this button runs its callback before dismissing the popup.
            onChooseAppClickListener.invoke()
            dismiss()
        }
        return super.onBeforeShow()
    }

    fun onCreateContentView(): View {
        binding = DialogGameAddBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
}
