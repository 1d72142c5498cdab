/*
 * A Lottie view used as a play/pause toggle for a player UI, where isSelected means the player is
 * playing. After bind, it follows playerState and jumps the animation to the end frame when
 * playback changes on its own. A click animates toward the other state and pauses, plays or
 * requests a video. The performedClick flag links the two paths so that a click's own state change
 * does not animate twice.
 */
package com.nhncorp.jrapp.common

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.ui.PrismPlayerUi
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.ReplyButtonType

class JrAnimationPlayControlButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LottieAnimationView(context, attrs, defStyleAttr), PrismPlayerUi, UiEventListener{

    /**
     * Null before bind and after unbind, so the safe calls in performClick do nothing then.
     */
    private var uiContext: PrismUiContext? = null

    var currentButtonState = PlayType.PLAY
    private var valueAnimator: ValueAnimator? = null
    private var onPlayClickListener: OnPlayClickListener? = null
    /**
     * Set by performClick and cleared on the next playerState emission.
     */
    private var performedClick: Boolean = false

    init {
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        this.isSelected = uiContext.player?.state == Player.State.PLAYING

        uiContext.playerState.subscribe {
            // Only PLAYING and PAUSED change the selection; any other state keeps the current
            // value.
            val changedSelected = when(it) {
                Player.State.PLAYING -> true
                Player.State.PAUSED -> false
                else -> isSelected
            }

            // A state change the button did not cause jumps straight to the end frame matching
            // the new state with zero duration. After a click, this is skipped because performClick
            // already started the animation.
            if(changedSelected != isSelected && !performedClick) {
                startAnimation(isPlay = !changedSelected, speed = 0)
            }
            isSelected = changedSelected
            performedClick = false
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    /**
     * 재생 버튼 상태를 reset 하는 함수 입니다.
     */
    fun reload() {
        startAnimation(true)
        isSelected = false
    }

    fun startAnimation(isPlay: Boolean, speed: Int = 1) {
        // Cancelling first keeps an older animator from writing progress after the new one starts.
        valueAnimator?.cancel()
        currentButtonState = if (isPlay) PlayType.PLAY else PlayType.PAUSE
        valueAnimator = ValueAnimator.ofFloat(currentButtonState.animFrom, currentButtonState.animTo)
            .setDuration(if(speed==0) 0 else currentButtonState.aniDuration).apply {

                interpolator = LinearInterpolator()
                addUpdateListener(updateListener)
                start()
            }
    }

    /**
     * Copies each animated float into the Lottie progress.
     */
    private val updateListener = ValueAnimator.AnimatorUpdateListener { animator ->
        (animator?.animatedValue as Float?)?.run {
            progress = this
        }
    }

    fun setOnPlayClickListener(listener: OnPlayClickListener) {
        onPlayClickListener = listener
    }

    enum class PlayType(
        val animFrom: Float, val animTo: Float, val aniDuration: Long
    ) {
        /**
         * The composition is split at 0.4: PLAY runs 0 to 0.4 in 400 ms and PAUSE runs 0.4 to 1 in
         * 600 ms.
         */
        PLAY(0f, 0.4f, 400),
        PAUSE(0.4f, 1f, 600)
    }

    override fun performClick(): Boolean {
        // A consuming listener makes this return false without calling super.performClick.
        if(onPlayClickListener?.onPlayClick(isSelected) == true)
            return false

        uiContext?.controlListeners?.forEach { it.onUiEvent(this@JrAnimationPlayControlButton, -11) }

        performedClick = true
        // When playing, this runs the PLAY range and pauses; otherwise it runs the PAUSE range and
        // starts playback.
        startAnimation(isSelected)

        if(isSelected) {
            uiContext?.player?.pause()
        } else {
            when(uiContext?.player?.state) {
                // When IDLE, it sets videoRequested and shows the replay button instead of calling
                // play.
                Player.State.IDLE -> {
                    uiContext?.videoRequested?.value = true
                    uiContext?.controlListeners?.forEach {
                        it.showReplyButton(true, ReplyButtonType.REPLAY)
                    }
                }
                else ->
                    uiContext?.player?.play()
            }
        }
        return super.performClick()
    }

    interface OnPlayClickListener {
        /** 리턴값이 true 면 내부 재생로직을 수행하지 않으므로,
         * 이 경우에는 재생로직을 직접 구현해야 합니다.
         */
        fun onPlayClick(isSelected: Boolean): Boolean
    }
}
