/*
 * Shows the player's error as centered white text of up to three lines beneath an error icon.
 * Styling and the icon are set once at construction, and bind subscribes to the player state. Each
 * time that state becomes ERROR, it resolves the error's string resource into the text, and other
 * states leave the last text shown.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.systemui.DensityUtils
import com.naver.prismplayer.util.subscribe

open class ErrorIconTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {
    init {
        maxLines = 3
        textSize = 15f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        compoundDrawablePadding = DensityUtils.dpToPixel(resources.displayMetrics, 10f)
        // The drawable goes in the top slot, so the icon sits above the text at its intrinsic
        // size.
        setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(context, R.drawable.ERROR_ICON),
                null,
                null)
    }

    override fun bind(uiContext: UiContext) {
        uiContext.playerState.subscribe {
            when (it) {
                Player2.PlayerState.ERROR -> {

                    // With no player, no error or no resource id, the text is left as it was.
                    uiContext.player?.error?.errorStringRes?.let { errorStringRes ->
                        text = resources.getString(errorStringRes)
                    }
                }
                else -> Unit
            }
        }
    }

    override fun unbind(uiContext: UiContext) {

    }
}
