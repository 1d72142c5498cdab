/*
 * Shows an ad-break notice before an ad and hides it once the ad plays. Ad events drive it: a show
 * event fades it in and sets the shared adBreakNoticeVisible flag, a hide event clears both after
 * a delay, and playback start or an AD stream type also clear them. bind stores the UiContext that
 * the flag updates need. While the notice is visible, controller visibility changes shift it by
 * translateOffset.
 */
package com.naver.prismplayer.ui.component.advertise

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.naver.prismplayer.ad.ui.AdEvent2
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.control.ControlListener
import com.naver.prismplayer.ui.systemui.DensityUtils
import com.naver.prismplayer.ui.utils.ViewUtils

open class AdBreakLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener, ControlListener {

    companion object {
        private const val TRANSLATE_ANIMATE_DURATION = 200L
    }

    private var uiContext: UiContext? = null

    protected var translateByOverlay = true
    /**
     * The default is 20dp in pixels; the translateOffset attribute read in init can override it.
     */
    private var translateOffset = DensityUtils.dpToPx(resources.displayMetrics, 20f)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AdBreakLayout).run {
            translateByOverlay = getBoolean(R.styleable.AdBreakLayout_translateByOverlay, translateByOverlay)
            translateOffset = getDimensionPixelOffset(R.styleable.AdBreakLayout_translateOffset, translateOffset)
            recycle()
        }
    }

    /**
     * Clears the shared flag as well as hiding the view, so a later bind does not bring the notice
     * back. When unbound, only the view is hidden.
     */
    private fun hideAndClearFlag() {
        visibility = View.GONE
        uiContext?.adBreakNoticeVisible?.value = false
    }

    /**
     * Acts only when the flag says a notice was showing. If an ad is already playing, it clears
     * the flag instead of showing the notice; if the flag is false, visibility is left unchanged.
     */
    private fun syncVisibility(uiContext: UiContext) {
        if (uiContext.adBreakNoticeVisible.value) {
            visibility = if (uiContext.player?.isPlayingAd == true) {
                hideAndClearFlag()
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    private fun showWithAnimation() {
        // Counts the controller as shown when the view is unbound, so the starting position
        // matches visible controls.
        val isShowControls = uiContext?.controllerVisible?.value ?: true
        if (translateByOverlay) {
            // A zero duration places the view at once, before the fade-in starts.
            ViewUtils.translateByController(this, isShowControls, translateOffset, 0L)
        }
        ObjectAnimator.ofFloat(this, TextView.ALPHA, 0.0f, 1.0f)?.apply {
            visibility = View.VISIBLE
            duration = 1000
            start()
            uiContext?.adBreakNoticeVisible?.value = true
        }
    }

    /* UiComponent ==================================== */
    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        syncVisibility(uiContext)
        // The notice is no longer needed once the ad itself is playing.
        uiContext.streamType.subscribe { streamType ->
            if (streamType === PlaybackTheme.AD) {
                hideAndClearFlag()
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
        // Leaves the flag set, so syncVisibility can restore the notice on the next bind.
        visibility = View.GONE
    }

    /* ControlListener ===================================== */
    override fun updateVisibility(visible: Boolean) {
        // Only a visible notice is shifted, animated over 200 ms.
        if (visibility == View.VISIBLE && translateByOverlay) {
            ViewUtils.translateByController(this, visible, translateOffset, TRANSLATE_ANIMATE_DURATION)
        }
    }

    /* EventListener ==================================== */
    override fun onAdEvent(event: AdEvent2) {
        when (event.type) {
            AdEvent2.AdEventType.SHOW_AD_BREAK_NOTICE -> showWithAnimation()
            // The hide runs 2000 ms later and reads uiContext at that time; if the view has been
            // unbound by then, only its visibility changes.
            AdEvent2.AdEventType.HIDE_AD_BREAK_NOTICE -> postDelayed({ hideAndClearFlag() }, 2000)
            else -> {
            }
        }
    }

    override fun onPlayStarted() {
        hideAndClearFlag()
    }
}
