/*
 * Plays the fling sound on each RecyclerView fling, then returns false so the RecyclerView still
 * performs the fling.
 */
package com.nhncorp.jrapp.screen.home

import androidx.recyclerview.widget.RecyclerView
import com.nhncorp.jrapp.SoundEffectManager

class FlingListener: RecyclerView.OnFlingListener() {
    override fun onFling(p0: Int, p1: Int): Boolean {
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_FLING)
        return false
    }
}
