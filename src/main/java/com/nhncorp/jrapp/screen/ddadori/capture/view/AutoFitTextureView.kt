/*
 * Sizes a camera preview TextureView to the largest box of the set aspect ratio that fits inside
 * what its parent offers, and uses the full size until a ratio is set.
 */
package com.nhncorp.jrapp.screen.ddadori.capture.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** Camera preview that keeps the aspect ratio set from the chosen preview size. */
class AutoFitTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {
    private var ratioWidth = 0
    private var ratioHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // A ratio of 0 on either side turns fitting off. Otherwise, with ratio 4:3 and a 1080x1920
        // offer, 1080 < 1920*4/3 = 2560, so the view measures 1080x810.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else if (width < height * ratioWidth / ratioHeight) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth)
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height)
        }
    }
}
