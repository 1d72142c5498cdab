/*
 * Draws a faint full track circle and a green arc over it whose sweep is progress times 360
 * degrees; each progress change clamps the value and redraws.
 */
package com.nhncorp.jrapp.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 원형 진행 막대. progress (0..1) 만큼 12시 방향부터 시계 방향으로 호를 그린다.
 */
class RoundProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var progress: Float = 0f
        set(value) {
            // Out-of-range values are clamped, so 1.4 draws a full circle and -0.2 draws no arc.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private val strokeWidth = 4f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@RoundProgressBar.strokeWidth
        color = Color.parseColor("#33000000")
    }
    /**
     * Copies the track paint, so the arc keeps its stroke width and style and changes only colour
     * and caps.
     */
    private val progressPaint = Paint(trackPaint).apply {
        color = Color.parseColor("#FF2DB400")
        strokeCap = Paint.Cap.ROUND
    }
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the thick line inside the padded area; at density 2
        // the 8 px stroke moves each edge 4 px.
        val inset = strokeWidth / 2
        bounds.set(paddingLeft + inset, paddingTop + inset,
            width - paddingRight - inset, height - paddingBottom - inset)
        canvas.drawOval(bounds, trackPaint)
        canvas.drawArc(bounds, -90f, 360f * progress, false, progressPaint)
    }
}
