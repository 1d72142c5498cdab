/*
 * Shows the player error's code as centered white text. Styling is fixed at construction, and bind
 * subscribes to the player state. On each ERROR state it copies the error's code into the text,
 * and any other state leaves the text unchanged.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.util.subscribe

/**
 * Single-line text view that shows the generated code of the player error.
 */
class ErrorMessageTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    init {
        maxLines = 1
        textSize = 15f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    override fun bind(uiContext: UiContext) {
        uiContext.playerState.subscribe {
            when (it) {
                Player2.PlayerState.ERROR -> {
                    // A null player, error or code keeps the previous text, so the code from an
                    // earlier error stays in place.
                    uiContext.player?.error?.generatedCode?.let { generatedCode ->
                        text = generatedCode
                    }
                }
                else -> Unit
            }
        }
    }

    override fun unbind(uiContext: UiContext) {

    }
}
