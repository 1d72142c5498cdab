/*
 * Runs one shared countdown on the main looper. startTimer records the target and posts a runnable
 * that reports elapsed whole seconds to the listener about once a second, then calls onFinish at
 * the target. pauseTimer banks the elapsed time and cancels the runnable. resumeTimer restarts
 * timing from now and reschedules so ticks land on whole seconds again. Only one listener is held
 * at a time, and stopTimer drops it.
 */
package com.nhncorp.jrapp.etc

import android.os.Handler
import android.os.Looper
import android.os.Message

object CampaignTimer {
    private val STATE_START = 0
    private val STATE_STOP = 1
    private val STATE_PAUSE = 2

    private val INTERVAL_TICK_MS = 1000L
    private val MSG_CAMPAIGN_EVENT = 392875

    private val TAG = CampaignTimer.javaClass.simpleName

    private var currentState: Int = STATE_STOP
    private var cumulativeMs: Long = 0
    /**
     * cumulativeMs holds the time run before the latest pause. remainingMs is what was left when
     * timing last started or resumed, measured from startMs.
     */
    private var initialRemainingMs: Long = 0
    private var startMs: Long = 0
    private var remainingMs: Long = 0
    private var timerEventListener: TimerEventListener? = null

    fun isStarted() = currentState != STATE_STOP

    fun pauseTimer() {
        if (currentState != STATE_START) return
        currentState = STATE_PAUSE

        val nowMs = System.currentTimeMillis()
        cumulativeMs += nowMs - startMs
        remainingMs = initialRemainingMs - cumulativeMs

        campaignHandler.removeCallbacks(campaignRunnable)
    }

    fun resumeTimer() {
        if (currentState != STATE_PAUSE ) return
        currentState = STATE_START

        startMs = System.currentTimeMillis()

        if (campaignHandler.hasMessages(MSG_CAMPAIGN_EVENT)) {
            campaignHandler.removeCallbacks(campaignRunnable)
        }

        val message = Message.obtain(campaignHandler, campaignRunnable).apply {
            what = MSG_CAMPAIGN_EVENT
        }

        // This delay realigns ticks to whole seconds. Example: a 5 s target paused at 2300 ms
        // leaves 2700 ms. The runnable then fires 700 ms after resume, at 3000 ms elapsed (tick
        // 3), then ticks 4 and 5, and finishes 2700 ms after resume.
        campaignHandler.sendMessageDelayed(
            message, remainingMs % INTERVAL_TICK_MS
        )
    }

    fun startTimer(targetSeconds: Int, listener: TimerEventListener) {
        if (currentState == STATE_START) return
        // A call while paused only resumes, ignoring the new target and listener.
        if (currentState == STATE_PAUSE) {
            resumeTimer()
            return
        }
        currentState = STATE_START

        timerEventListener = listener
        startMs = System.currentTimeMillis()
        cumulativeMs = 0
        initialRemainingMs = INTERVAL_TICK_MS * targetSeconds
        remainingMs = initialRemainingMs

        if (campaignHandler.hasMessages(MSG_CAMPAIGN_EVENT)) {
            campaignHandler.removeCallbacks(campaignRunnable)
        }

        val message = Message.obtain(campaignHandler, campaignRunnable).apply {
            what = MSG_CAMPAIGN_EVENT
        }

        campaignHandler.sendMessageDelayed(message, 0)
    }

    fun stopTimer() {
        currentState = STATE_STOP

        timerEventListener = null

        campaignHandler.removeCallbacks(campaignRunnable)
    }

    private val campaignHandler = Handler(Looper.getMainLooper())
    private val campaignRunnable = object : Runnable {
        override fun run() {
            val currentMs = System.currentTimeMillis()

            if (currentState == STATE_START) {
                timerEventListener?.onTick(((currentMs - startMs + cumulativeMs) / 1000).toInt())
            }

            // A target of 0 finishes on the first, immediate run, right after tick 0. onFinish
            // must run before stopTimer because stopTimer clears the listener.
            if (currentMs >= startMs + remainingMs) {
                timerEventListener?.onFinish()
                stopTimer()
            } else {
                Message.obtain(campaignHandler, this).also {
                    it.what = MSG_CAMPAIGN_EVENT
                }.let {
                    campaignHandler.sendMessageDelayed(it, INTERVAL_TICK_MS)
                }
            }
        }
    }
}
