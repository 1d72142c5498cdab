/*
 * Layout math for video views. textureSurfaceFor sets a rotate-and-fit transform on a TextureView
 * and returns its SurfaceTexture. calculateVideoSize turns a parent size, video size and scale
 * mode into the width and height to lay out, counting only 90 and 270 degrees as vertical.
 */
package com.naver.prismplayer.video

import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.view.TextureView

/**
 * Get the rotated surface for a [TextureView] based on a [rotation] angle.
 */
internal fun TextureView.textureSurfaceFor(rotation: Int): SurfaceTexture? {
    return computeRotatedSurface(this, rotation)
}

private fun computeRotatedSurface(view: TextureView, rotation: Int): SurfaceTexture? {
    val matrix = Matrix()
    val width = view.width.toFloat()
    val height = view.height.toFloat()
    // An unmeasured view or any whole-turn rotation (0, 360, -360) clears the transform instead of
    // building one.
    if (width == 0f || height == 0f || rotation % 360 == 0) {
        view.setTransform(null)
        return view.surfaceTexture
    }

    if (width == 0f || height == 0f || rotation == 0) {
        view.setTransform(matrix)
        return view.surfaceTexture
    }

    val px = width / 2
    val py = height / 2
    // Rotates about the view center so the content stays centered.
    matrix.postRotate(rotation.toFloat(), px, py)
    val rotatedRect = RectF()
    // mapRect yields the axis-aligned bounds of the rotated frame; at 90 degrees the sides swap.
    matrix.mapRect(rotatedRect, RectF(0F, 0F, width, height))
    // Scaling each axis by view size over rotated bounds squeezes the rotated frame back into the
    // view; 1600x900 at 90 degrees gives ratioX 1600/900 ≈ 1.78 and ratioY 900/1600 = 0.5625.
    val ratioX = width / rotatedRect.width()
    val ratioY = height / rotatedRect.height()
    matrix.postScale(ratioX, ratioY, px, py)
    view.setTransform(matrix)
    return view.surfaceTexture
}

/**
 * Starts from the parent size and changes one or both sides by scaleMode: 0 fits the video inside
 * the parent, while 2 and 3 enlarge it to cover the parent; any other mode returns the parent
 * size.
 */
@Suppress("LocalVariableName", "CascadeIf")
internal fun calculateVideoSize(
        parentWidth: Int, parentHeight: Int,
        videoWidth: Int, videoHeight: Int, videoAspectRatio: Float,
        scaleMode: Int, degree: Int): Pair<Int, Int> {
    var width = parentWidth
    var height = parentHeight
    when (scaleMode) {
        0 -> {
            // The video is narrower than the parent when vw*H < vh*W; parent 1920x1080 with video
            // 720x1280 gives width 1080*720/1280 = 607. An equal aspect keeps the parent size.
            if (((videoWidth * height).toLong() < ((videoHeight * width).toLong()))) {
                width = (height.toDouble() * videoWidth.toDouble() / videoHeight.toDouble()).toInt()
            } else if ((((videoWidth * height).toLong()) > ((videoHeight * width).toLong()))) {
                val widthRatio = runCatching { videoHeight.toDouble() / videoWidth.toDouble() }.getOrDefault(1.0)
                if (degree.isVerticalDegree) {
                    if (width.toDouble() / height.toDouble() > 1) {
                        width = (height.toDouble() * widthRatio).toInt()
                    } else {
                        height = (width.toDouble() * (1.toDouble() / widthRatio)).toInt()
                    }
                } else {
                    // Parent 1000x1000 and video 1600x900 at 0 degrees give height 1000*0.5625 =
                    // 562.
                    height = (width.toDouble() * widthRatio).toInt()
                }
            }
        }
        3 -> {
            val widthRatio = width.toDouble() / videoWidth.toDouble()
            val heightRatio = height.toDouble() / videoHeight.toDouble()

            // viewSideRatio is true for a video taller than wide, and videoSideRatio is true for a
            // parent taller than wide.
            val viewSideRatio = if (videoAspectRatio < 1) true else false
            val videoSideRatio = if (width.toDouble() / height.toDouble() < 1.toDouble()) true else false
            if (viewSideRatio == videoSideRatio) {
                if (widthRatio > heightRatio) {
                    // Scaling by the larger ratio covers the parent; parent 1920x1200 with video
                    // 1280x720 gives width 1280*1.667 = 2133 and height 1200.
                    height = (videoHeight.toDouble() * widthRatio).toInt()
                } else {
                    width = (videoWidth.toDouble() * heightRatio).toInt()
                }
            } else {
                // Orientation differs: width and height trade places
                if (widthRatio > heightRatio) {
                    val tempRatio = height.toDouble() / videoWidth.toDouble()
                    val swappedHeight = (videoHeight.toDouble() * tempRatio).toInt()
                    width = height
                    height = swappedHeight
                } else {
                    // Parent 1080x1920 with video 1280x720 takes this branch: tempRatio 1.5, so
                    // the result is 1920x1080.
                    val tempRatio = width.toDouble() / videoHeight.toDouble()
                    height = width
                    width = (videoWidth.toDouble() * tempRatio).toInt()
                }
            }
        }
        2 -> {
            val widthRatio = if (degree.isVerticalDegree) height.toDouble() / videoWidth.toDouble() else width.toDouble() / videoWidth.toDouble()
            val heightRatio = if (degree.isVerticalDegree) width.toDouble() / videoHeight.toDouble() else height.toDouble() / videoHeight.toDouble()
            // Parent 1920x1080 with video 1280x720 at 90 degrees gives ratios 0.84 and 2.67, so
            // height becomes 1280*2.67 = 3413.
            if (degree.isVerticalDegree) {
                if (widthRatio > heightRatio) {
                    width = (videoHeight.toDouble() * widthRatio).toInt()
                } else {
                    height = (videoWidth.toDouble() * heightRatio).toInt()
                }
            } else {
                if (widthRatio > heightRatio) {
                    height = (videoHeight.toDouble() * widthRatio).toInt()
                } else {
                    width = (videoWidth.toDouble() * heightRatio).toInt()
                }
            }
        }
    }
    return width to height
}

/**
 * Only exactly 90 and 270 count, so -90 or 450 are treated as horizontal.
 */
private val Int.isVerticalDegree: Boolean
    get() = this == 90 || this == 270
