/*
 * Shows a seek position as formatted media time, either as elapsed time or as remaining time with
 * a leading minus sign, and updates it from two seek-progress callbacks. bind stores the
 * UiContext, which both callbacks read for the remaining-time flag and the player's duration. It
 * also subscribes to player state, to hide the label on finish, and to media sources combined with
 * text tracks, to set the enabled state. The callbacks do nothing while the view is disabled, and
 * unbind and hide both set it GONE.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.utils.updateText
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.ui.systemui.MediaTimeFormatter
import java.util.concurrent.TimeUnit

open class SeekPositionTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, ControlListener {

    /**
     * Null before bind and after unbind; the callbacks then fall back to showing the raw position.
     */
    private var uiContext: UiContext? = null
    private val mediaTimeFormatter = MediaTimeFormatter()
    /**
     * Read from the alwaysEnable XML attribute; when true, the view stays enabled whatever the
     * media sources and text tracks are.
     */
    private var alwaysEnabled = false

    init {
        val tr = context.obtainStyledAttributes(attrs, R.styleable.SeekPositionTextView)
        alwaysEnabled = tr.getBoolean(R.styleable.SeekPositionTextView_alwaysEnable, alwaysEnabled)
        // The TypedArray must be recycled once the attribute is read.
        tr.recycle()
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.playerState.subscribe {
            when (it) {
                // Only FINISHED changes visibility here, so the label stays hidden until a later
                // progress callback shows it again.
                Player2.PlayerState.FINISHED -> {
                    visibility = View.GONE
                }
                else -> {
                }
            }
        }
        // Runs whenever either stream emits: the view is enabled when there are no media sources
        // (or the first has no streams) and no text tracks, or when alwaysEnabled is set.
        combineSubscribe(uiContext.mediaSources, uiContext.textTracks) { (mediaSources, textTracks) ->
            isEnabled = ((mediaSources.isNullOrEmpty() || mediaSources[0].streams.isEmpty()) && textTracks.isNullOrEmpty()) || alwaysEnabled
        }

    }


    override fun unbind(uiContext: UiContext) {
        visibility = View.GONE
        this.uiContext = null
    }

    override fun hide() {
        visibility = View.GONE
    }

    override fun onDrawingSeekProgressChanged(drawingSeekBar: DrawingSeekProgressBar, position: Int, fromUser: Boolean) {
        // While disabled, the label keeps whatever text it last showed.
        if (!isEnabled) {
            return
        }
        // In remaining-time mode the label shows the time left, capped at six hours
        val adjustedProgressMills = this.uiContext?.let { context ->
            if (context.remainingTimeEnabled?.value == true) {
                // Example: duration 30,000,000 and position 1,000,000 give 29,000,000, which the
                // cap reduces to 21,600,000 (six hours). With no player, the value is 0.
                context.player?.let {
                    (it.duration - position)
                            .coerceAtLeast(0L)
                            .coerceAtMost(TimeUnit.HOURS.toMillis(6))
                } ?: 0L
            } else {
                position.toLong()
            }
        } ?: position.toLong()
        // Only programmatic updates make the label visible; a user drag leaves visibility as it
        // is.
        if (!fromUser) {
            visibility = View.VISIBLE
        }

        // The remaining-time flag is read again here, so the minus prefix matches the value
        // computed above.
        val text = this.uiContext?.let { context ->
            if (context.remainingTimeEnabled?.value == true) {
                "-%s".format(mediaTimeFormatter.format(adjustedProgressMills))
            } else {
                mediaTimeFormatter.format(adjustedProgressMills)
            }
        } ?: mediaTimeFormatter.format(adjustedProgressMills)
        updateText(text)
    }

    override fun onUpdateSeekBar(progressMills: Long, durationMills: Long) {
        super.onUpdateSeekBar(progressMills, durationMills)
    }


    override fun onSeekBarProgressChanged(seekBar: SeekBar, position: Int, fromUser: Boolean, isInitial: Boolean) {
        if (!isEnabled) {
            return
        }
        // In remaining-time mode the label shows the time left, capped at six hours
        val adjustedProgressMills = this.uiContext?.let { context ->
            if (context.remainingTimeEnabled?.value == true) {
                context.player?.let {
                    (it.duration - position)
                            .coerceAtLeast(0L)
                            .coerceAtMost(TimeUnit.HOURS.toMillis(6))
                } ?: 0L
            } else {
                position.toLong()
            }
        } ?: position.toLong()

        // Every update except the initial one makes the label visible.
        if (!isInitial) {
            visibility = View.VISIBLE
        }

        val text = this.uiContext?.let { context ->
            if (context.remainingTimeEnabled?.value == true) {
                "-%s".format(mediaTimeFormatter.format(adjustedProgressMills))
            } else {
                mediaTimeFormatter.format(adjustedProgressMills)
            }
        } ?: mediaTimeFormatter.format(adjustedProgressMills)
        updateText(text)
    }
}
