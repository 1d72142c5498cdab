package com.nhncorp.jrapp.common

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout

/**
 * 자식까지 둥근 모서리로 잘라 그리는 RelativeLayout.
 */
open class RoundRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        clipToRoundRect(DEFAULT_CORNER_RADIUS_DP * resources.displayMetrics.density)
    }
}

// 기본 모서리 반지름 (dp)
internal const val DEFAULT_CORNER_RADIUS_DP = 10f

/**
 * 뷰의 외곽선을 radius 반지름의 둥근 사각형으로 두고 그 안으로 잘라 그린다.
 */
internal fun View.clipToRoundRect(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    clipToOutline = true
}
