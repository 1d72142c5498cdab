/*
 * Rounds its corners through the shared clipToRoundRect helper with a radius fixed at
 * construction; at density 3 the 10 dp default becomes 30 px.
 */
package com.nhncorp.jrapp.common

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 자식까지 둥근 모서리로 잘라 그리는 ConstraintLayout.
 */
open class RoundConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        clipToRoundRect(DEFAULT_CORNER_RADIUS_DP * resources.displayMetrics.density)
    }
}
