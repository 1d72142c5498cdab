/*
 * Sets an oval outline provider and outline clipping once in init, so the circle follows whatever
 * size the view is laid out at.
 */
package com.nhncorp.jrapp.common

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout

/**
 * 자식까지 가운데의 가장 큰 원으로 잘라 그리는 RelativeLayout.
 */
class CircleRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val size = minOf(view.width, view.height)
                // A 200x120 view gives size 120, left 40 and top 0, so the circle spans x 40 to
                // 160.
                val left = (view.width - size) / 2
                val top = (view.height - size) / 2
                outline.setOval(left, top, left + size, top + size)
            }
        }
        clipToOutline = true
    }
}
