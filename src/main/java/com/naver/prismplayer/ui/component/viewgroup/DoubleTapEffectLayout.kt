/*
 * Shows a short-lived seek overlay when a double tap matches the action set in XML. The overlay
 * has a faded background, a running seek total and three arrows that blink in turn. onDoubleTap
 * cancels everything queued on the main-thread handler, restarts the effect through show(), adds
 * to the total and schedules hide() 900 ms later, so repeated taps keep extending the overlay.
 * hide() resets the total and notifies the context's control listeners. It also runs when playback
 * finishes, when the overlay becomes visible, on detach and on focus loss.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.TextView
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.ui.utils.updateText
import com.naver.prismplayer.util.subscribe

class DoubleTapEffectLayout(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet), UiComponent, ControlListener {
    /**
     * The lookup returns null if the inflated layout lacks this id, so every use goes through safe
     * calls.
     */
    private val backgroundView: View? by lazy {
        findViewById<View>(R.id.background)
    }
    private val descriptionView: TextView? by lazy {
        findViewById<TextView>(R.id.description)
    }
    /**
     * The array order sets the blink order, because each arrow's index scales its start offset.
     */
    private val arrowViews: Array<View> by lazy {
        arrayOf(
            findViewById<View>(R.id.firstArrow),
            findViewById<View>(R.id.secondArrow),
            findViewById<View>(R.id.thirdArrow)
        )
    }

    private val backgroundFadeInAnimation: AlphaAnimation by lazy {
        AlphaAnimation(0f, 1f).apply {
            duration = BACKGROUND_ANIMATE_DURATION
        }
    }
    /**
     * fillAfter keeps the faded views transparent after the fade-out ends, until clearAnimations()
     * removes the animation.
     */
    private val backgroundFadeOutAnimation: AlphaAnimation by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = BACKGROUND_ANIMATE_DURATION
            fillAfter = true
        }
    }

    /**
     * Queues both the delayed fade-out and the delayed hide, so removeCallbacksAndMessages(null)
     * cancels both at once.
     */
    private val doubleTapEventHandler = Handler(Looper.getMainLooper())

    private val backgroundFadeRunnable: Runnable
    private val action: DoubleTapAction

    private var uiContext: UiContext? = null

    /**
     * The setter mirrors the total into the description text, and hide() sets it back to 0.
     */
    private var seekTime: Int = 0
        set(value) {
            field = value
            descriptionView?.updateText(field.toString())
        }

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DoubleTapEffectLayout)
        // The attribute's integer is used as an ordinal into DoubleTapAction and falls back to the
        // first constant when unset.
        action = DoubleTapAction.values()[typedArray.getInt(R.styleable.DoubleTapEffectLayout_action, 0)]
        typedArray.recycle()

        // Runs one fade-out animation on both views so the background and the text vanish
        // together.
        backgroundFadeRunnable = Runnable {
            backgroundView?.run {
                startAnimation(backgroundFadeOutAnimation)
            }

            descriptionView?.run {
                startAnimation(backgroundFadeOutAnimation)
            }
        }
    }

    private fun clearAnimations() {
        backgroundView?.clearAnimation()
        descriptionView?.clearAnimation()
    }

    private fun startArrowAnimations() {
        arrowViews.forEachIndexed { index, view ->
            val arrowAnimation = ArrowAnimationSet()
            // The offset is the set's duration times the arrow index, so the first arrow starts at
            // once and each later one waits one more duration.
            val animation = arrowAnimation.duration * index
            arrowAnimation.startOffset = animation.toLong()
            arrowAnimation.setAnimationListener(ArrowAnimationListener(index, view))
            view.startAnimation(arrowAnimation)
        }
    }

    override fun show() {
        // The fade-in runs only when the layout becomes visible; taps while it is already shown
        // just restart the arrows and reschedule the fade.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE

            backgroundView?.run { startAnimation(backgroundFadeInAnimation) }
            descriptionView?.run { startAnimation(backgroundFadeInAnimation) }
        }

        // 배경 자연스럽게 사라지게 하기
        doubleTapEventHandler.postDelayed(backgroundFadeRunnable, ARROW_ANIMATE_DURATION * 6)


        // 화살표 애니메이션 시작
        startArrowAnimations()
    }

    override fun hide() {
        if (visibility == View.VISIBLE) {
            seekTime = 0
            clearAnimations()

            visibility = View.INVISIBLE

            uiContext?.controlListeners?.forEach { listener -> listener.onHide() }
        }
    }

    override fun onDoubleTap(doubleTapAction: DoubleTapAction, horizontalOffset: Float, seekTimeSecond: Int) {
        if (this.action != doubleTapAction) return

        // Clearing first drops the pending hide and fade-out from earlier taps, so they cannot cut
        // the renewed effect short.
        doubleTapEventHandler.removeCallbacksAndMessages(null)

        // 연타로 호출될 경우를 대비해서 기존 애니메이션 제거
        clearAnimations()

        show()

        seekTime += seekTimeSecond

        // Integer division counts the taps, and each tap then adds 0.05 alpha up to 0.3. With
        // 10-second steps, three taps give 30 / 10 = 3 and 3 / 20 = 0.15, and six or more stay at
        // 0.3.
        backgroundView?.alpha = (seekTime / seekTimeSecond / 20f).coerceAtMost(0.3f)
        // Each tap moves the hide to 900 ms after the latest tap, while the background fade starts
        // earlier, at 600 ms.
        doubleTapEventHandler.postDelayed({
            hide()
        }, DOUBLE_TAP_MAINTAIN_TIME)
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext

        // Hides the effect when playback reaches FINISHED or when the overlay is shown, so it does
        // not linger over either.
        uiContext.playerState.subscribe { playerState ->
            if (playerState == Player2.PlayerState.FINISHED) hide()
        }

        uiContext.overlayVisible.subscribe { overlayVisible ->
            if (overlayVisible) hide()
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun onDetachedFromWindow() {
        hide()
        // hide() alone leaves queued runnables, so they are removed here to stop a later fade or
        // hide on a detached view.
        doubleTapEventHandler.removeCallbacksAndMessages(null)

        super.onDetachedFromWindow()
    }

    // 윈도우 포커스를 잃은 경우
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (!hasWindowFocus) {
            hide()
            doubleTapEventHandler.removeCallbacksAndMessages(null)
        }

        super.onWindowFocusChanged(hasWindowFocus)
    }

    /**
     * Fades in over 100 ms, stays opaque, then fades out starting at 100 ms times the arrow count
     * (300 ms with three arrows).
     */
    private inner class ArrowAnimationSet : AnimationSet(true) {
        init {
            val fadeInAnimation = AlphaAnimation(0f, 1f).apply {
                duration = ARROW_ANIMATE_DURATION
                fillAfter = true
            }

            addAnimation(fadeInAnimation)

            val fadeOutAnimation = AlphaAnimation(1f, 0f).apply {
                duration = ARROW_ANIMATE_DURATION
                fillAfter = true
                startOffset = ARROW_ANIMATE_DURATION * arrowViews.size
            }

            addAnimation(fadeOutAnimation)
        }
    }

    /**
     * Makes the arrow visible only while its set runs and invisible once the set ends.
     */
    private class ArrowAnimationListener(private val index: Int, private val view: View) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            view.visibility = View.VISIBLE
        }

        override fun onAnimationRepeat(animation: Animation?) = Unit

        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = View.INVISIBLE
        }
    }

    companion object {
        private const val BACKGROUND_ANIMATE_DURATION = 300L
        /**
         * Works out to 100 ms, and show() schedules the background fade at six times this, 600 ms.
         */
        private const val ARROW_ANIMATE_DURATION = BACKGROUND_ANIMATE_DURATION / 3
        private const val DOUBLE_TAP_MAINTAIN_TIME = 900L
    }
}
