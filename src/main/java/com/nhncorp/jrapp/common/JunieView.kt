package com.nhncorp.jrapp.common

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.data.Junies

/**
 * 목록 사이에 나오는 주니 캐릭터. 화면에 보이는 동안 모션을 반복하고, 스크롤 중에는 멈춘다.
 */
class JunieView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {
    private var junie: Junies? = null

    init {
        repeatCount = LottieDrawable.INFINITE
    }

    fun setData(junie: Junies?) {
        if (junie != null && junie != this.junie) setAnimation(junie.assetName)
        this.junie = junie
        contentDescription = junie?.toString()
    }

    fun startJunie() {
        if (!isAnimating) playAnimation()
    }

    fun stopJunie() {
        pauseAnimation()
    }

    /** A tap says the Junie's voice, then runs the click listener (the list's report). */
    override fun performClick(): Boolean {
        junie?.let { SoundEffectManager.playJunieSound(it.soundType) }
        return super.performClick()
    }

    fun applyScrollingState() = stopJunie()

    fun applyIdleState() = startJunie()
}
