/*
 * A constraint layout that tracks the overlay's visibility. It animates in when the overlay shows,
 * unless the player has FINISHED, and animates out when the overlay hides. A second subscription
 * on player state sets it visible again while the overlay is on and the player is not released.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.extensions.setVisibilityAnimated
import com.naver.prismplayer.util.subscribe

class StandAloneLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: UiContext) {
        uiContext.overlayVisible.subscribe {
            if (it&&uiContext.playerState.value != Player2.PlayerState.FINISHED) {
                this.setVisibilityAnimated(View.VISIBLE, when {
                    // Animates only when the layout is not already visible; re-showing a visible
                    // layout uses zero duration.
                    uiContext.isAnimated && visibility != View.VISIBLE -> uiContext.animationDuration
                    else -> 0
                })
            } else if (visibility == View.VISIBLE) {
                this.setVisibilityAnimated(View.GONE, when {
                    uiContext.isAnimated -> uiContext.animationDuration
                    else -> 0
                })
            }
        }
        uiContext.playerState.subscribe {
            val player = uiContext.player
            if (player != null && !player.isReleased && uiContext.overlayVisible.value) {
                // This path is not animated and does not check for FINISHED.
                visibility = VISIBLE
            }
        }
    }

    override fun unbind(uiContext: UiContext) {}
}
