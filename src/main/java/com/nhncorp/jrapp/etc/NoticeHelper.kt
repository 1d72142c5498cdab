/*
 * Runs a rotating notice banner and an event image popup. reqRefresh fetches notices, drops those
 * whose sequence numbers were already clicked or closed, and stores the rest in notiArray.
 * showNextNoti shows one notice at a time and, when more than one remains, schedules itself on a
 * main-looper handler every 5 seconds. Clicking the banner forwards the notice's content or web
 * link to the callbacks, while the close button only dismisses it; both remove the notice and
 * advance. The event icon is loaded in the background, and showEvent displays it unless the user
 * skipped that event within the last three days.
 */
package com.nhncorp.jrapp.etc

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.common.EventImageDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.NotiData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.request.NotiRequestHelper
import com.nhncorp.jrapp.data.resp.EventResp
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.screen.home.MainActivity

import air.com.nhncorp.jrapp.R

import io.reactivex.disposables.CompositeDisposable

import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi

/**
 * Activity, views and callbacks are nullable vars so destroy can drop them.
 */
class NoticeHelper(var activity: Activity?,
                   var noticeView: View?,
                   val compositeDisposable: CompositeDisposable,
                   var onData : ((data: ContentListable)->Unit)?,
                   var onWeb: ((web: String)->Unit)?)
{
    companion object {
        // 이벤트를 다시보지 않기 이후 몇 일 간?
        private const val TERM_SKIP_EVENT = 3 * 24 * 60 * 60 * 1000L
    }

    private var currNotiData: NotiData? = null
    private var notiTextView: TextView? = noticeView?.findViewById(R.id.noti_text)
    private var notiCloseView: View? = noticeView?.findViewById<ImageView>(R.id.noti_close)

    /**
     * Slots are set to null rather than removed, so showNextNoti filters out nulls before using
     * the array.
     */
    private var notiArray: Array<NotiData?>? = null
    /**
     * Sequence number of the notice to show on the next rotation step, or null to start from the
     * first.
     */
    private var nextNotiSeq : Int? = null
    /**
     * Kept across refreshes so that reqRefresh never brings back a notice the user has already
     * clicked or closed.
     */
    private val closeNotiSeqs: MutableList<Int> = mutableListOf()

    private var eventBitmap: Bitmap? = null
    private var eventData: EventResp? = null

    private val handler: Handler

    init {
        noticeView?.visibility = View.GONE
        noticeView?.setOnClickListener {
            var contentsNo: String? = null
            var serviceNo: String? = null
            var themeNo: String? = null
            var webUrl: String? = null

            val notiData = currNotiData
            if(notiData != null) {
                val data = notiData.data
                if(data != null) {
                    onData?.invoke(data)

                    // Only these three content types are reported by number; other data still
                    // reaches onData but is sent to the report as nulls.
                    when(data) {
                        is MediaContentData -> {
                            contentsNo = data.contentsNo
                        }
                        is ServiceData -> {
                            serviceNo = data.serviceNo
                        }
                        is ThemeData -> {
                            themeNo = data.themeNo
                        }
                    }
                }
                else if(notiData.type == NotiData.TYPE_WEB) {
                    webUrl = notiData.appLink
                    if(webUrl != null) {
                        onWeb?.invoke(webUrl)
                    }
                }

                val seq = notiData.notiSeq
                if(seq != null) {
                    closeNotiSeqs.add(seq)
                }
            }

            // Removes the shown notice from the array so the following showNextNoti moves on to
            // the remaining ones.
            val index = notiArray?.indexOf(currNotiData) ?: -1
            if(index >= 0) {
                notiArray!![index] = null
            }

            // 다음건만 보여줌
            showNextNoti()
            ReportCode.CODE_NOTI_GO.send(contentsNo = contentsNo, serviceNo = serviceNo, themeNo = themeNo, webUrl = webUrl)
        }
        notiCloseView?.setOnClickListener {
            val notiData = currNotiData
            if(notiData != null) {
                val seq = notiData.notiSeq
                if(seq != null) {
                    closeNotiSeqs.add(seq)
                }
            }

            val index = notiArray?.indexOf(currNotiData) ?: -1
            if(index >= 0) {
                notiArray!![index] = null
            }

            // 다음건만 보여줌
            showNextNoti()
            ReportCode.CODE_NOTI_CLOSE.send()
        }

        reqRefresh()

        activity?.window?.decorView?.let { if(notiCloseView != null) UIUtil.adjustButtonTouchZone(it, notiCloseView!!) }

        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                showNextNoti()
            }
        }
    }

    /**
     * After this call the helper only keeps its data; view updates and callbacks become no-ops
     * through the null-safe calls.
     */
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        activity = null
        noticeView = null
        notiTextView = null
        notiCloseView = null
        onData = null
        onWeb = null
    }

    fun hide() {
        // Cancels the pending rotation so a hidden banner is not made visible again by the timer.
        handler.removeCallbacksAndMessages(null)

        noticeView?.visibility = View.GONE
        noticeView?.findViewById<LottieAnimationView>(R.id.noti_lottie)?.pauseAnimation()
    }

    /**
     * Notices and event are requested independently; with notiOnly the banner is redrawn as soon
     * as notices arrive, otherwise it waits for show or showNoti.
     */
    fun reqRefresh(notiOnly: Boolean = false) {
        NotiRequestHelper.reqNoti(compositeDisposable) {
            val noties = mutableListOf<NotiData?>()
            it.forEach {
                // Notices without a sequence number can never be recorded as closed, so they are
                // always kept.
                if(it.notiSeq == null || !closeNotiSeqs.any { seq -> seq == it.notiSeq }) {
                    noties.add(it)
                }
            }
            notiArray = noties.toTypedArray()

            if(notiOnly) {
                showNextNoti()
            }
        }

        // 표시하지 않을 이벤트 번호
        fun getEventSeq(): Int {
            return if (JrNaverPref.serverPhase == "real") 486 else 364
        }

        NotiRequestHelper.reqEvent(compositeDisposable) {
            if(it.iconUrl != null && (it.eventSeq == null || it.eventSeq != getEventSeq())) {
                // The bitmap is fetched off the UI thread at its original size (Glide treats
                // Int.MIN_VALUE as original size) and stored on the UI thread.
                task {
                    activity?.let { act ->
                        Glide.with(act).asBitmap().load(it.iconUrl).submit(Int.MIN_VALUE, Int.MIN_VALUE).get()
                    }
                } successUi {
                    eventBitmap = it
                }
                // Set before the bitmap finishes loading, so showEvent stays silent until both are
                // present.
                eventData = it
            }
        }
    }

    fun showEvent() {
        val event = eventData
        if (event != null
            && event.eventSeq != null
            && eventBitmap != null
        ) {
            val seq = JrNaverPref.skipEventSeq
            // Example: an event skipped at time T shows again only once the clock reaches T +
            // 259,200,000 ms, or at once if a different event arrives.
            if (seq != event.eventSeq
                || System.currentTimeMillis() >= JrNaverPref.skipEventTime + TERM_SKIP_EVENT
            ) {
                activity?.let {
                    EventImageDialog(it,
                        eventBitmap!!,
                        event.linkUrl,
                        {
                            if(it != null) onWeb?.invoke(it)
                        }){
                        // When the dialog invokes this lambda, the event number and time are saved
                        // so the check above suppresses it for three days.
                        JrNaverPref.skipEventSeq = event.eventSeq!!
                        JrNaverPref.skipEventTime = System.currentTimeMillis()
                    }.show()
                }
            }
        }
    }

    fun showNoti() {
        showNextNoti()
    }

    fun show() {
        // Only starts showing if the banner is hidden, so an already running rotation is not
        // restarted.
        if(noticeView?.visibility != View.VISIBLE) showNextNoti()
    }

    private fun showNextNoti() {
        // Clears any pending rotation so repeated calls never stack several 5-second timers.
        handler.removeMessages(0)

        val arr = notiArray?.filterNotNull() ?: listOf()
        if(arr.isNotEmpty()) {
            // In time-limit mode the banner is left exactly as it is.
            if(MainActivity.isTimeLimitMode()) {
                return
            }

            noticeView?.visibility = View.VISIBLE
            noticeView?.findViewById<LottieAnimationView>(R.id.noti_lottie)?.resumeAnimation()

            // Prefers the last notice whose sequence equals nextNotiSeq; if it was removed or none
            // is set, falls back to the first.
            currNotiData = (nextNotiSeq?.let { seq ->
                arr.findLast {
                    it.notiSeq == seq
                }
            } ?: arr[0]).also {
                notiTextView?.text = it.contents
                notiTextView?.breakByLetter()
            }

            if(arr.size > 1) {
                handler.sendEmptyMessageDelayed(0, 5 * 1000L)
            }
            // Example: with 3 notices and the current one at index 2, (2 + 1) % 3 = 0 wraps back
            // to the first notice.
            nextNotiSeq = arr[(arr.indexOf(currNotiData!!) + 1) % arr.size].notiSeq
        } else {
            nextNotiSeq = null

            noticeView?.visibility = View.GONE
            noticeView?.findViewById<LottieAnimationView>(R.id.noti_lottie)?.pauseAnimation()
            noticeView?.tag = null
        }
    }

}
