// Stand-in for TouchImageView (com.ortiz.touchview, not served here): an ImageView that zooms with a pinch
// and resetZoom() returns to the whole image.
package com.ortiz.touchview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

open class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var zoom = 1f
    private var fitScaleType: ImageView.ScaleType = scaleType

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = (zoom * detector.scaleFactor).coerceIn(1f, MAX_ZOOM) / zoom
            if (zoom == 1f) {
                fitScaleType = scaleType
                imageMatrix = Matrix(imageMatrix)
                scaleType = ImageView.ScaleType.MATRIX
            }
            zoom *= factor
            imageMatrix = Matrix(imageMatrix).apply { postScale(factor, factor, detector.focusX, detector.focusY) }
            return true
        }
    })

    /**
     * Only pinch scaling is handled here. The library's TouchImageView also pans a zoomed image by
     * dragging and flinging, and zooms on a double tap.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        return true
    }

    fun resetZoom() {
        if (zoom == 1f) return
        zoom = 1f
        scaleType = fitScaleType
    }

    private companion object {
        const val MAX_ZOOM = 3f
    }
}
