/*
 * Shows a full-screen, transparent dialog where the user picks one of three BBC audio options,
 * saved through JrNaverPref. Each option's click handler saves its value, sends a report event,
 * then runs onNext and dismisses. A cancel saves the original option and also runs onNext, while
 * the back key only dismisses. The context must be an Activity.
 */
package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.res.ResourceIds
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.nhncorp.jrapp.BbcAudioOption
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.report.ReportCode

class BbcLayerDialog(context: Context, val onNext: () -> Unit) : Dialog(context), DialogInterface {
    init {
        // The cast throws if the context is not an Activity; ownerActivity is later used for the
        // full-screen flag and the finishing check in show.
        ownerActivity = context as Activity
    }

    /**
     * onNext runs before dismiss, while the dialog is still showing.
     */
    private fun runActionAndDismiss() {
        onNext()
        dismiss()
    }

    private fun selectOption(it: View) {
        // Only the original layout is cleared before the clicked view is marked selected.
        findViewById<ConstraintLayout>(ResourceIds.bbcOriginalLayout).isSelected = false
        it.isSelected = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The flag goes on the owner activity's window, not the dialog's, and nothing in this
        // class clears it on dismiss.
        ownerActivity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_jr_bbc_dialog)

        findViewById<ConstraintLayout>(ResourceIds.bbcOriginalLayout).isSelected = true
        findViewById<ConstraintLayout>(ResourceIds.bbcOriginalLayout).setOnClickListener {
            JrNaverPref.instance.setBbcAudioOption(BbcAudioOption.BBC_ORIGINAL.get())
            ReportCode.sendEvent(ReportCode.CODE_BBC_LAYER_ORIGINAL)
            runActionAndDismiss()
        }

        findViewById<ConstraintLayout>(ResourceIds.bbcSubtitleLayout).setOnClickListener {
            JrNaverPref.instance.setBbcAudioOption(BbcAudioOption.BBC_SUBTITLE.get())
            selectOption(it)
            ReportCode.sendEvent(ReportCode.CODE_BBC_LAYER_ENGSUBTITLE)
            runActionAndDismiss()
        }

        findViewById<ConstraintLayout>(ResourceIds.bbcDubbingLayout).setOnClickListener {
            JrNaverPref.instance.setBbcAudioOption(BbcAudioOption.BBC_DUBBING.get())
            selectOption(it)
            ReportCode.sendEvent(ReportCode.CODE_BBC_LAYER_KORDUBBED)
            runActionAndDismiss()
        }

        setOnCancelListener {
            JrNaverPref.instance.setBbcAudioOption(BbcAudioOption.BBC_ORIGINAL.get())
            ReportCode.sendEvent(ReportCode.CODE_BBC_LAYER_EXTERNAL)
            runActionAndDismiss()
        }

        // Returning true consumes every key, not just back. Back calls dismiss rather than cancel,
        // so the cancel listener is skipped, no option is saved and onNext is not called.
        setOnKeyListener { dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
            }
            true
        }

    }

    /**
     * Returns without showing if the owner activity is finishing.
     */
    override fun show() {
        val activity: Activity? = ownerActivity
        // With a null ownerActivity, activity?.isFinishing is null, which is not equal to true, so
        // the dialog still shows.
        if (activity?.isFinishing == true) {
            return
        }
        super.show()
    }

}
