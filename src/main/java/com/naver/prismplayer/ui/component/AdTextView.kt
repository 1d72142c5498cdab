/*
 * Shows a grey text label only while an out-stream ad is involved, driven by two subscriptions on
 * the UiContext that both write this view's visibility. Stream-type events show it for
 * OUT_STREAM_AD and hide it otherwise. Finish-behavior events decide again: NEXT_VIDEO follows
 * whether the next video is available, REPLAY_VIEW re-reads the current stream type, and any other
 * behavior leaves visibility as it was.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.FinishBehavior
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

class AdTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    /**
     * This runs after the superclass constructor has applied XML attributes, so this size and
     * colour replace any set in the layout.
     */
    init {
        setTextSize(16f)
        setTextColor(Color.parseColor("#9e9ea8"))
    }

    override fun bind(uiContext: UiContext) {
        uiContext.streamType.subscribe {
            visibility = when (it) {
                PlaybackTheme.OUT_STREAM_AD -> View.VISIBLE
                else -> View.GONE
            }
        }

        // Both subscriptions set the same visibility, so whichever event arrives last decides
        // whether the view shows.
        uiContext.finishBehavior.subscribe {
            when (it) {
                FinishBehavior.NEXT_VIDEO -> {
                    val nextVideo = uiContext.nextVideo.value
                    visibility = when (nextVideo.isAvailable()) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                }
                FinishBehavior.REPLAY_VIEW -> {
                    val playbackTheme = uiContext.streamType.value
                    visibility = when (playbackTheme) {
                        PlaybackTheme.OUT_STREAM_AD -> View.VISIBLE
                        else -> View.GONE
                    }
                }
                else -> {
                }

            }
        }
    }

    override fun unbind(uiContext: UiContext) {
    }
}
