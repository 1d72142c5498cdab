/*
 * Shows a full-screen dialog with an event image and three controls, each of which dismisses it
 * and sends its own report code. Tapping the image passes url, possibly null, to onData. The block
 * button calls onSkipNext, and the close button calls no callback. The context must be an
 * Activity.
 */
package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.res.ResourceIds
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.nhncorp.jrapp.report.ReportCode

class EventImageDialog(
    context: Context,
    val imageBitmap: Bitmap,
    val url: String?,
    val onData: (url: String?) -> Unit,
    val onSkipNext: () -> Unit
) : Dialog(context), DialogInterface {
    init {
        // Throws if the context is not an Activity; show uses ownerActivity to skip showing while
        // it is finishing.
        ownerActivity = context as Activity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Sets full screen on the owner activity's window, and nothing here clears it after
        // dismiss.
        ownerActivity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_jr_event_dialog)
        findViewById<ImageView>(ResourceIds.eventImage).setImageBitmap(imageBitmap)
        findViewById<ImageView>(ResourceIds.eventImage).setOnClickListener {
            onData(url)
            this.dismiss()
            // The report is sent after the callback and dismiss, and carries the same url that was
            // given to onData.
            ReportCode.sendEvent(ReportCode.CODE_EVENT_IMAGE, url = url)
        }
        findViewById<View>(ResourceIds.blockButton).setOnClickListener {
            onSkipNext()
            this.dismiss()
            ReportCode.sendEvent(ReportCode.CODE_EVENT_BLOCK)
        }
        findViewById<View>(ResourceIds.closeButton).setOnClickListener {
            this.dismiss()
            ReportCode.sendEvent(ReportCode.CODE_EVENT_CLOSE)
        }
    }

    override fun show() {
        val activity: Activity? = ownerActivity
        if (activity?.isFinishing == true) {
            return
        }
        super.show()
    }

}
