/*
 * Builds an ad-break layout whose content, added once in the initializer, is a single 15sp white
 * text label showing the ad-break string resource; translateByOverlay is also switched off there.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent

class AdBreakTextLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AdBreakLayout(context, attrs, defStyleAttr), UiComponent, EventListener {

    init {
        this.addView(AppCompatTextView(context).also {
            it.textSize = 15f
            it.setTextColor(Color.WHITE)
            it.text = it.resources.getString(R.string.ad_break_text)
            // Shadow radius 2 with zero x and y offset draws an even halo around the white glyphs.
            it.setShadowLayer(2f, 0f, 0f, Color.parseColor("#80000000"))
        })
        translateByOverlay = false
    }
}
