/*
 * Shows a finished message when playback finishes or a live stream is stopped or ended. bind
 * subscribes to two UiContext streams, player state and live status, and both write the same
 * visibility, so the latest emission from either one decides it. findCachedView remembers child
 * lookups by id in a map created on first use, and clearViewCache empties it.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

/**
 * Text view that is shown when the player is FINISH status or live status either STOPPED or ENDED
 */
open class FinishedStatusTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: UiContext) {
        // Show end message when the player is Finished
        uiContext.playerState.subscribe { state ->
            if (state == Player2.State.FINISHED) {
                visibility = View.VISIBLE
                setText(R.string.finished_message)
            } else {
                // Any state other than FINISHED hides the view, even one that is showing for a
                // stopped or ended live status.
                visibility = View.GONE
            }
        }
        // Only STOPPED and ENDED act here; other statuses leave visibility as the player-state
        // subscription last set it.
        uiContext.liveStatus.subscribe { liveStatusModel ->
            when (liveStatusModel.liveStatus) {
                LiveStatus.STOPPED,
                LiveStatus.ENDED -> {
                    visibility = View.VISIBLE
                    setText(R.string.finished_message)
                }
                else -> {
                }
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun unbind(uiContext: UiContext) = Unit

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null reads as a miss, so an id with no matching view is searched again on every
        // call.
        return viewCache!![id] ?: findViewById<View?>(id).also {
            viewCache!![id] = it
        }
    }
}
