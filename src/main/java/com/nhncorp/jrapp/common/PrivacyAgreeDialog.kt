/*
 * Shows a non-cancelable, full-screen consent dialog whose agree button posts the privacy
 * agreement through JrServiceFactory.jrService. The request runs on the io scheduler and reports
 * back on the main thread. On success it calls onNextCallback, on error onNetworkErrorCallback,
 * then dismisses in either case. The close button calls onCloseCallback instead. agreeDisposable
 * holds the pending request, so repeat taps are ignored and detaching from the window disposes it.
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
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.getString
import com.nhncorp.jrapp.report.ReportCode
import com.orhanobut.logger.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PrivacyAgreeDialog(
    context: Context,
    private val onNextCallback: () -> Unit,
    private val onNetworkErrorCallback: () -> Unit,
    private val onCloseCallback: () -> Unit
) : Dialog(context), DialogInterface {
    /**
     * Null until the first agree tap; after that it holds the handle of the latest request.
     */
    private var agreeDisposable: Disposable? = null

    init {
        ownerActivity = context as Activity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        ownerActivity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_jr_ddadori_dialog)
        findViewById<View>(ResourceIds.agreeButton).setOnClickListener {
            // On the first tap agreeDisposable is null, so the check is null == false, which is
            // false, and the request goes ahead. While a request is not disposed, further taps
            // return here.
            if (agreeDisposable?.isDisposed == false) return@setOnClickListener
            ReportCode.sendEvent(ReportCode.CODE_PLAY_ZONE_MYSONG_AGREE)
            // 서비스 동의 API 호출
            agreeDisposable = JrServiceFactory.jrService
                .postPrivacyAgreed()
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // 동의 완료
                    onNextCallback()
                    dismiss()
                }, {
                    // localizedMessage can be null, and then an empty string is logged.
                    Logger.e(it, it.localizedMessage ?: "")
                    onNetworkErrorCallback()
                    dismiss()
                })
        }
        findViewById<View>(ResourceIds.closeButton).setOnClickListener {
            ReportCode.sendEvent(ReportCode.CODE_PLAY_ZONE_MYSONG_AGREE_CLOSE)
            onCloseCallback()
            dismiss()
        }
        findViewById<TextView>(ResourceIds.categoryText).text =
            UIUtil.setTextWithBold(
                getString(R.string.ddadori_dialog_category),
                getString(R.string.ddadori_dialog_category_bold)
            )
        // With cancel off, back presses and outside touches do not close the dialog, leaving the
        // agree and close buttons as the user's ways out.
        setCancelable(false)
    }

    override fun onDetachedFromWindow() {
        // Disposing any pending request keeps its callbacks from running after the dialog has left
        // the window.
        agreeDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Returns without showing if the owner activity is finishing.
     */
    override fun show() {
        val activity: Activity? = ownerActivity
        if (activity?.isFinishing == true) {
            return
        }
        super.show()
    }
}
