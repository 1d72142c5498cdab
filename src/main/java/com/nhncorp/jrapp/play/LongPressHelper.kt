/*
 * Reports how long a view has been held down: touch-down calls callback with 0, then the
 * main-thread handler calls it again at each offset in notifyMills, measured from the press start,
 * and flags the last one. Lifting, a cancelled gesture or leaving the view before that calls
 * cancelCallback and clears pending messages. The pressed flag is shared between touch handling
 * and the handler, and only while it is true do queued messages fire.
 */
package com.nhncorp.jrapp.play

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View

/**
 * Registers itself as the view's touch listener when built; notifyMills needs at least one offset,
 * since touch-down reads notifyMills[0].
 */
class LongPressHelper(val view: View, val callback: (Long, Boolean) -> Unit, val cancelCallback: () -> Unit, vararg val notifyMills: Long) : View.OnTouchListener {
    /**
     * null means no press is tracked, true a press in progress, false a press that reached the
     * last offset or left the view.
     */
    private var pressed: Boolean? = null

    init {
        view.setOnTouchListener(this)
    }

    var ready= false

    // Invokes callback at each notifyMills offset from the press start while the press lasts
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (pressed == true) {
                val createdTimeMills = msg.obj as Long
                val pointIndex = msg.arg1
                val isFinal = pointIndex == notifyMills.lastIndex
                callback(notifyMills[msg.arg1], isFinal)
                if (isFinal) {
                    pressed = false
                } else {
                    val nextMessage = obtainMessage(
                            MSG_WHAT_INVOKE,
                            pointIndex + 1,
                            0,
                            createdTimeMills
                    )
                    // Measured from the press start, so handler latency does not add up: with
                    // offsets 500 and 1000 and this message handled at start+510, the delay is
                    // 490.
                    val nextDelay = createdTimeMills + notifyMills[pointIndex + 1] - System.currentTimeMillis()
                    sendMessageDelayed(nextMessage, nextDelay)
                }
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if(event == null || v==null || !ready){
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                val createdAt = System.currentTimeMillis()
                val firstMessage = handler.obtainMessage(
                        MSG_WHAT_INVOKE, 0, 0, createdAt
                )
                callback(0,false)
                handler.sendMessageDelayed(firstMessage, notifyMills[0])
            }
            MotionEvent.ACTION_UP -> {
                if (pressed == true) {
                    cancelCallback()
                    handler.removeCallbacksAndMessages(null)
                    pressed = null
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (pressed == true) {
                    cancelCallback()
                    handler.removeCallbacksAndMessages(null)
                    pressed = null
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if(pressed == true) {
                    val hitRect = Rect()
                    v.getHitRect(hitRect)
                    // getHitRect is in parent coordinates while event x/y are relative to the
                    // view, so adding left and top converts the touch point first.
                    if (!hitRect.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                        handler.removeCallbacksAndMessages(null)
                        cancelCallback()
                        pressed = false
                    }
                }
            }
        }

        // Consumes the event while pressing and after release (null), but not once the press ended
        // at the last offset or left the view.
        return pressed ?: true
    }

    companion object {
        private const val MSG_WHAT_INVOKE = 0
    }
}
