/*
 * Displays the playback title, visible only in landscape while content is playing. The uiContext
 * given to bind is kept so that updateVisibility can read the current stream type on demand. That
 * check runs on each stream-type event and on each configuration change.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.utils.ViewUtils

class ContentTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: UiContext? = null

    // Shown only in landscape while content is playing
    private fun updateVisibility() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // After unbind, uiContext is null, and null never equals CONTENT, so the view is hidden;
        // for example, portrait with CONTENT gives GONE, and landscape with CONTENT gives VISIBLE.
        visibility = if (!isLandscape || uiContext?.streamType?.value != PlaybackTheme.CONTENT) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.title.subscribe { ViewUtils.applyText(this@ContentTextView, it) }
        uiContext.streamType.subscribe { updateVisibility() }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    /**
     * An orientation change emits no stream-type event, so visibility is recomputed here against
     * the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateVisibility()
    }
}
