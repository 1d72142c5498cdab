/*
 * Shows a title-less loading dialog whose animation runs only while it is visible: show starts it
 * and dismiss cancels it before closing. The cancel button stays hidden until setCancelButton
 * gives it text and an optional action, which runs after the dialog closes.
 */
package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.binding.LoadingDialogBinding
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window

/**
 * 진행 중 메시지와 로딩 애니메이션을 보여주는 다이얼로그 (layout_jr_loading_dialog).
 */
class ProgressDialog(context: Context, cancellable: Boolean = true) : Dialog(context) {
    private val binding = LoadingDialogBinding.inflate(layoutInflater)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(cancellable)
        // With no setCancelButton call, the dialog has no button at all.
        binding.dialogNegativeView.visibility = View.GONE
    }

    fun setMessage(message: CharSequence) {
        binding.dialogMessageView.text = message
    }

    fun setCancelButton(text: CharSequence, onClick: (() -> Unit)? = null) {
        binding.dialogNegativeView.text = text
        binding.dialogNegativeView.visibility = View.VISIBLE
        binding.dialogNegativeView.setOnClickListener {
            dismiss()
            onClick?.invoke()
        }
    }

    override fun show() {
        super.show()
        binding.lottieView.playAnimation()
    }

    /**
     * The cancel button's click also goes through here, so its animation stops too.
     */
    override fun dismiss() {
        binding.lottieView.cancelAnimation()
        super.dismiss()
    }
}
