package com.naver.prismplayer.ui.systemui

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import com.naver.prismplayer.util.dpToPx as metricsDpToPx
import com.naver.prismplayer.util.pxToDp as metricsPxToDp

/** dp / px conversion for the player UI, over the display metrics helpers in util. */
object DensityUtils {
    @JvmStatic
    fun dpToPx(displayMetrics: DisplayMetrics, dp: Float): Int = displayMetrics.metricsDpToPx(dp)

    @JvmStatic
    fun dpToPixel(displayMetrics: DisplayMetrics, dp: Float): Int = dpToPx(displayMetrics, dp)

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = dpToPx(context.resources.displayMetrics, dp.toFloat())

    @JvmStatic
    fun pxToDp(displayMetrics: DisplayMetrics, px: Int): Int = displayMetrics.metricsPxToDp(px).toInt()

    /** The display's size in px (x: width, y: height). */
    @JvmStatic
    fun getScreenSize(context: Context): Point =
        context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }
}
