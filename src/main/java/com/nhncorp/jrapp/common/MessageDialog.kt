/*
 * Builds a title-less dialog with a transparent window from the layout binding; callers set the
 * message and add only the buttons they need before showing it. Each button setter reveals its
 * view and wires a click that dismisses first and then runs the optional action. The
 * DialogInterface overload joins that same path, reporting BUTTON_POSITIVE.
 */
package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.binding.JrDialogBinding
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

/**
 * 메시지와 확인/취소 버튼을 보여주는 공통 알림 다이얼로그 (layout_jr_dialog).
 * 버튼은 지정한 것만 보이고, 누르면 다이얼로그를 닫은 뒤 동작을 실행한다.
 */
class MessageDialog(context: Context, cancellable: Boolean = true) : Dialog(context) {
    private val binding = JrDialogBinding.inflate(layoutInflater)

    init {
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(cancellable)
        // Both buttons start hidden, so a dialog with no button setter shows only the message.
        binding.positiveView.visibility = View.GONE
        binding.negativeView.visibility = View.GONE
    }

    fun setMessage(message: CharSequence) {
        binding.messageView.text = message
    }

    /** Shows the eye-protector sign over the dialog (the TV cast warning). */
    fun setIconVisible(visible: Boolean) {
        binding.eyeProtectorView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPositiveButton(text: CharSequence, onClick: (() -> Unit)? = null) =
        setButton(binding.positiveView, text, onClick)

    fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener) =
        setPositiveButton(text) { listener.onClick(this, DialogInterface.BUTTON_POSITIVE) }

    fun setNegativeButton(text: CharSequence, onClick: (() -> Unit)? = null) =
        setButton(binding.negativeView, text, onClick)

    private fun setButton(view: TextView, text: CharSequence, onClick: (() -> Unit)?) {
        view.text = text
        view.visibility = View.VISIBLE
        view.setOnClickListener {
            // Dismissing before the action means an action that opens another dialog does not
            // stack it on top of this one.
            dismiss()
            onClick?.invoke()
        }
    }
}
