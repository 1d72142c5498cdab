/*
 * Extends the inner text banner ad so that, after a configuration change, a banner that is
 * preempted, opened and visible has preempt() called again.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View

class PipInnerTextBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : InnerTextBannerAdView(context, attrs, defStyleAttr) {

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (preempted && state == AdState.OPENED && visibility == View.VISIBLE) {
            // Posting defers preempt() by 300 ms on the view's message queue instead of running it
            // inside the configuration callback.
            postDelayed({ preempt() }, 300L)
        }
    }
}
