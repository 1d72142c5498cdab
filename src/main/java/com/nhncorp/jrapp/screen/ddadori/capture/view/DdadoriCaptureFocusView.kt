/*
 * Draws a dim overlay with a circular hole at the view's centre and a white 4px ring around it.
 * The crop screen reads radius from this view to size its cut.
 */
package com.nhncorp.jrapp.screen.ddadori.capture.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** Dims the screen outside a centred circle where the face goes; radius is that circle's in px. */
class DdadoriCaptureFocusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val dimPaint = Paint().apply { color = Color.argb(0x99, 0, 0, 0) }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val path = Path()

    val radius: Int
        get() = (minOf(width, height) * 0.4f).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        path.reset()
        // With EVEN_ODD fill, the circle inside the full rectangle becomes a hole, so only the
        // area outside it is dimmed.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addCircle(cx, cy, radius.toFloat(), Path.Direction.CW)
        canvas.drawPath(path, dimPaint)
        canvas.drawCircle(cx, cy, radius.toFloat(), linePaint)
    }
}
