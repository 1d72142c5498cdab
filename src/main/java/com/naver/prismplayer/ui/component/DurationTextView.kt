package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.ui.systemui.MediaTimeFormatter
import com.naver.prismplayer.ui.utils.updateText

/** The media's duration as text ("m:ss"); hidden while the duration is unknown (live, loading). */
open class DurationTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, ControlListener {

    private val mediaTimeFormatter = MediaTimeFormatter()

    override fun bind(uiContext: UiContext) {
        uiContext.durationKnown.subscribe { known ->
            visibility = if (known) View.VISIBLE else View.INVISIBLE
            uiContext.player?.let { updateText(mediaTimeFormatter.format(it.duration)) }
        }
    }

    override fun unbind(uiContext: UiContext) {}

    override fun onUpdateSeekBar(currentPosition: Long, duration: Long) {
        if (duration >= 0) updateText(mediaTimeFormatter.format(duration))
    }
}
