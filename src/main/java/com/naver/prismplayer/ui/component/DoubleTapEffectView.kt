package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.naver.prismplayer.ui.R

/**
 * One half of a [DoubleTapView]: each [start] shows its background and the seconds sought so far;
 * [EFFECT_DURATION_MS] after the last one it goes away ([reset]) and tells its complete listener.
 */
class DoubleTapEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var seekOffsetSecond = 10

    private val backgroundView = ImageView(context).apply {
        id = R.id.backgroundView
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private val secondsView = TextView(context).apply { setTextColor(Color.WHITE) }
    private var seconds = 0
    private var onComplete: (() -> Unit)? = null
    private val completeRunnable = Runnable { reset() }

    init {
        addView(backgroundView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(secondsView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        visibility = INVISIBLE
    }

    fun setBackgroundDrawable(@DrawableRes resId: Int) = backgroundView.setImageResource(resId)

    fun setOnDoubleTapEffectCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

    /** Shows the effect of one more seek by [seekOffsetSecond]. */
    fun start() {
        seconds += seekOffsetSecond
        secondsView.text = seconds.toString()
        visibility = VISIBLE
        removeCallbacks(completeRunnable)
        postDelayed(completeRunnable, EFFECT_DURATION_MS)
    }

    /** Ends the effect: hides it and, if it was shown, tells the complete listener. */
    fun reset() {
        removeCallbacks(completeRunnable)
        val shown = visibility == VISIBLE
        seconds = 0
        visibility = INVISIBLE
        if (shown) onComplete?.invoke()
    }

    companion object {
        private const val EFFECT_DURATION_MS = 900L
    }
}
