/*
 * Computes measure specs that size a video view to the video's aspect ratio within the parent's
 * constraints. A side given EXACTLY is kept, and the other side is derived from it by the ratio,
 * capped by an AT_MOST limit. With neither side exact, the video's own size is shrunk to fit each
 * AT_MOST limit in turn. The returned specs carry the incoming modes with the new sizes.
 */
package com.naver.prismplayer.util

import android.view.View
import com.naver.prismplayer.log.Logger

fun makeVideoMeasureSpec(
        videoWidth: Int,
        videoHeight: Int,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
): Pair<Int, Int> {
    // Non-positive sizes would divide by zero or give no ratio, so the incoming specs are returned
    // unchanged.
    if (videoHeight <= 0 || videoWidth <= 0) {
        Logger.e("makeVideoMeasureSpec", "videoWidth = $videoWidth, videoHeight = $videoHeight are not measurable ")
        return Pair(widthMeasureSpec, heightMeasureSpec)
    }
    val widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec)
    var widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec)
    val heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec)
    var heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec)

    val (width, height) = when {
        widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY -> widthSpecSize to heightSpecSize
        widthSpecMode == View.MeasureSpec.EXACTLY -> {
            // For example, width 1080 exact with a 1920x1080 video gives 1080*1080/1920 = 607
            // after integer division.
            val height = widthSpecSize * videoHeight / videoWidth
            widthSpecSize to if (heightSpecMode == View.MeasureSpec.AT_MOST) height.coerceAtMost(heightSpecSize) else height
        }
        heightSpecMode == View.MeasureSpec.EXACTLY -> {
            val width = heightSpecSize * videoWidth / videoHeight
            (if (widthSpecMode == View.MeasureSpec.AT_MOST) width.coerceAtMost(widthSpecSize) else width) to heightSpecSize
        }
        else -> {
            var width: Int = videoWidth
            var height: Int = videoHeight
            // Height is fitted first, then width. For example, a 1920x1080 video under AT_MOST
            // 800x600 becomes 1066x600, then 800x450.
            if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                width = heightSpecSize * videoWidth / videoHeight
                height = heightSpecSize
            }
            if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                height = widthSpecSize * videoHeight / videoWidth
                width = widthSpecSize
            }
            width to height
        }
    }
    // The original modes are reused, so an UNSPECIFIED side stays UNSPECIFIED with the computed
    // size.
    return Pair(
            View.MeasureSpec.makeMeasureSpec(width, widthSpecMode),
            View.MeasureSpec.makeMeasureSpec(height, heightSpecMode)
    )
}
