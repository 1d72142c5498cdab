package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet

/** A text banner ad shown outside the player view, as against [InnerTextBannerAdView] over the video. */
abstract class OuterTextBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextBannerAdView(context, attrs, defStyleAttr)
