/*
 * Fades itself in over three seconds when an ad event of type HIDE_AD_BREAK_NOTICE arrives, and is
 * set to GONE once the first video frame renders. Both callbacks arrive through the playback
 * EventListener and share only this view's visibility and alpha.
 */
package com.naver.prismplayer.ui.component.advertise

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.ad.ui.AdEvent2
import com.naver.prismplayer.playback.EventListener

open class AdBreakNoticeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), EventListener {

    companion object {
        private const val BLACKOUT_ANIMATE_DURATION = 3000L
    }

    override fun onAdEvent(event: AdEvent2) {
        when (event.type) {
            AdEvent2.AdEventType.HIDE_AD_BREAK_NOTICE -> {
                val animator = ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f)
                animator?.run {
                    // The view is made visible before the animation starts, so the alpha ramp from
                    // 0 to 1 can be seen.
                    visibility = View.VISIBLE
                    duration = BLACKOUT_ANIMATE_DURATION
                    start()
                }
            }
            else -> {
            }
        }
    }

    override fun onRenderedFirstFrame() {
        visibility = View.GONE
    }

}
