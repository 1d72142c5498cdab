/*
 * Plays the touch sound when a touch gesture starts on a RecyclerView, without intercepting it.
 */
package com.nhncorp.jrapp.screen.home

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.nhncorp.jrapp.SoundEffectManager

class TouchListener : RecyclerView.OnItemTouchListener {
    override fun onRequestDisallowInterceptTouchEvent(p0: Boolean) {

    }

    override fun onTouchEvent(p0: RecyclerView, p1: MotionEvent) {

    }

    override fun onInterceptTouchEvent(p0: RecyclerView, p1: MotionEvent): Boolean {
        // Only the initial press triggers the sound, so moves and lifts in the same gesture stay
        // silent.
        if (p1.actionMasked == MotionEvent.ACTION_DOWN) {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        }

        // Returning false leaves the events to the RecyclerView and its children, so this
        // listener's onTouchEvent is not handed the gesture.
        return false
    }
}
