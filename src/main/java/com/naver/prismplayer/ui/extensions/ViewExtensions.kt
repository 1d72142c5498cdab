package com.naver.prismplayer.ui.extensions

import android.view.View

/** Sets [visibility], fading in or out over [duration] ms (0: at once). */
fun View.setVisibilityAnimated(visibility: Int, duration: Long) {
    animate().cancel()
    if (duration <= 0 || visibility == this.visibility) {
        this.visibility = visibility
        alpha = 1f
        return
    }
    if (visibility == View.VISIBLE) {
        alpha = 0f
        this.visibility = View.VISIBLE
        animate().alpha(1f).setDuration(duration)
    } else {
        animate().alpha(0f).setDuration(duration).withEndAction {
            this.visibility = visibility
            alpha = 1f
        }
    }
}
