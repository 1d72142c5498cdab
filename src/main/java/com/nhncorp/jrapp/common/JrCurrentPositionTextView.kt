/*
 * A text view that plugs into the player UI to show the current playback position as formatted
 * media time. bind stores the PrismUiContext and subscribes to stream type and player state to set
 * visibility and text color, showing the full duration once playback is FINISHED. onUpdateSeekBar,
 * driven through UiEventListener, writes the seek or live position through compareAndSetText.
 * compareAndSetText also widens the view to the measured text width when no ellipsize is set.
 * After unbind clears the stored context, onUpdateSeekBar returns without changing the text.
 */
package com.nhncorp.jrapp.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.ui.PrismPlayerUi
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.systemui.MediaTimeFormatter
import com.nhncorp.jrapp.screen.home.MainActivity
import androidx.core.content.ContextCompat
import kotlin.math.ceil

@SuppressLint("CustomViewStyleable")
class JrCurrentPositionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), PrismPlayerUi,
    UiEventListener {

    private var uiContext: PrismUiContext? = null

    /**
     * Default for content streams; the styled attribute read in init can override it.
     */
    private var contentPrimaryColor: Int = ContextCompat.getColor(context, StreamType.CONTENT.primaryColor)

    private val mediaTimeFormatter = MediaTimeFormatter()
    /**
     * When true, live streams show the player's liveDuration instead of the seek position and are
     * not hidden for being live.
     */
    private var includeLivePosition: Boolean = false

    init {
        // index 0: text color, index 1: whether to show the live position
        context.obtainStyledAttributes(attrs, R.styleable.CurrentPositionTextView).run {
            contentPrimaryColor = getColor(
                0,
                contentPrimaryColor
            )
            includeLivePosition = getBoolean(1, includeLivePosition)
            recycle()
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.streamType.combineSubscribe(
            uiContext.playerState
        ) { (theme, playerState) ->
            visibility = if (theme == StreamType.AD || !shouldDisposed(uiContext)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // At the end of playback the text is pinned to the full duration, or 0 without a
            // player. Here only OUT_STREAM_AD uses its theme color and AD gets the content color,
            // and the early return skips the color rule below.
            if (playerState == Player.State.FINISHED) {
                compareAndSetText(mediaTimeFormatter.format(uiContext.player?.duration ?: 0))
                @ColorInt
                val color = if (theme == StreamType.OUT_STREAM_AD) {
                    ContextCompat.getColor(context, theme.primaryColor)
                } else {
                    contentPrimaryColor
                }
                setTextColor(color)
                return@combineSubscribe
            }
            @ColorInt
            val color: Int = if (theme == StreamType.CONTENT) {
                contentPrimaryColor
            } else {
                ContextCompat.getColor(context, theme.primaryColor)
            }
            setTextColor(color)
        }

    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    private fun compareAndSetText(newText: String) {
        // Resizing only happens without ellipsize, and only when the width changes. E.g. a
        // measured 41.2 px becomes 42, and a second 42-px text leaves the layout params alone.
        if (this.ellipsize == null) {
            val w = ceil(this.paint.measureText(newText)).toInt()
            if (w > 0 && this.layoutParams.width != w) {
                val lp: ViewGroup.LayoutParams = this.layoutParams
                lp.width = w
                this.layoutParams = lp
            }
        }
        // Skipping an equal text avoids resetting the text on every seek bar tick.
        if (text != newText) {
            text = newText
        }
    }

    /**
     * E.g. a seekable live stream with includeLivePosition false returns true, so bind hides the
     * view unless the type is AD.
     */
    private fun shouldDisposed(uiContext: PrismUiContext): Boolean {
        // True when neither seekable nor the duration known, or when live and live position is off.
        return (!uiContext.seekable.value && !uiContext.durationKnown.value) || (uiContext.isLive.value && !includeLivePosition)
    }

    override fun onUpdateSeekBar(currentPosition: Long, duration: Long) {
        val position: Long
        // Unless the duration is known and time-limit mode is off, the previous text stays.
        if (uiContext?.durationKnown?.value == true && MainActivity.isTimeLimitMode().not()) {
            // Live with live position on: shows the live position, or 0 without a player, instead of
            // the seek position.
            position = if (uiContext?.isLive?.value == true && includeLivePosition) {
                // Falls back to 0 when no player is attached, so the text then shows zero time.
                uiContext?.player?.liveDuration ?: 0L
            } else {
                currentPosition
            }
        } else {
            return
        }
        compareAndSetText(mediaTimeFormatter.format(position))
    }
}
