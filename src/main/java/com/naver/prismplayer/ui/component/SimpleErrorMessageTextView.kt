/*
 * Shows the player's error as a localized string whenever player state becomes ERROR, on top of
 * the base ReactiveTextView binding. The string resource id comes from the player's current error.
 * If the player, its error or the resource id is null, the text is left unchanged, and other
 * states never clear it.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

open class SimpleErrorMessageTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ReactiveTextView(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: UiContext) {
        super.bind(uiContext)
        uiContext.playerState.subscribe { playerState ->
            when (playerState) {
                Player2.PlayerState.ERROR -> {
                    val errorStringResId = uiContext.player?.error?.errorStringRes ?: return@subscribe
                    val errorText = resources.getString(errorStringResId)
                    setText(errorText)
                }
                else -> {

                }
            }
        }
    }
}
