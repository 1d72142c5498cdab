/*
 * Shows and hides an ad overlay layout in step with the player controller. bind registers an
 * AdPlayerListener wrapping this view on the player and subscribes to controllerVisible. unbind
 * clears that listener again.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ad.AdPlayerListener
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.systemui.DensityUtils.dpToPx
import com.naver.prismplayer.ui.utils.animateVisibility
import com.naver.prismplayer.util.subscribe

/**
 * [ConstraintLayout.visibility]값을 제어하는 [UiComponent]
 */
@Suppress("MemberVisibilityCanBePrivate")
class AdConstraintLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: UiContext) {
        uiContext.player?.setAdListener(AdPlayerListener(this))


        // Works opposite to the controller: when the controller is shown it passes false, and when
        // it is hidden it passes true. Both calls use a 41dp offset and the context's animation
        // duration.
        uiContext.controllerVisible.subscribe {
            if (it) {
                animateVisibility(
                        this,
                        false,
                        dpToPx(resources.displayMetrics, 41f),
                        uiContext.animationDuration
                )
            } else {
                animateVisibility(
                        this,
                        true,
                        dpToPx(resources.displayMetrics, 41f),
                        uiContext.animationDuration
                )
            }
        }

    }

    override fun unbind(uiContext: UiContext) {
        // Removes the listener that bind installed. If the player is null, both bind and unbind
        // skip the listener call.
        uiContext.player?.setAdListener(null)
    }

}
