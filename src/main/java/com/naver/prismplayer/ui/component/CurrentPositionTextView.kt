package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.ui.systemui.MediaTimeFormatter
import com.naver.prismplayer.ui.utils.updateText

/**
 * The playback position as text ("m:ss"), following the seek bar's updates and the user's scrubbing;
 * the whole duration once playback has finished. Attributes: colorPrimaryContent,
 * includeLivePosition (live: the live position instead of the seek position).
 */
open class CurrentPositionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, ControlListener {

    private var uiContext: UiContext? = null
    private val mediaTimeFormatter = MediaTimeFormatter()
    private var includeLivePosition = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CurrentPositionTextView).run {
            setTextColor(getColor(R.styleable.CurrentPositionTextView_colorPrimaryContent, currentTextColor))
            includeLivePosition = getBoolean(R.styleable.CurrentPositionTextView_includeLivePosition, false)
            recycle()
        }
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.playerState.subscribe {
            val player = uiContext.player ?: return@subscribe
            updateText(mediaTimeFormatter.format(
                if (it == Player2.State.FINISHED) player.duration else player.currentPosition
            ))
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun onUpdateSeekBar(currentPosition: Long, duration: Long) {
        val uiContext = uiContext ?: return
        val position = if (includeLivePosition && uiContext.isLive.value) {
            uiContext.player?.liveDuration ?: currentPosition
        } else {
            currentPosition
        }
        updateText(mediaTimeFormatter.format(position))
    }

    override fun onDrawingSeekProgressChanged(drawingSeekBar: DrawingSeekProgressBar, position: Int, fromUser: Boolean) {
        updateText(mediaTimeFormatter.format(position.toLong()))
    }
}
