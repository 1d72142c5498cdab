package com.naver.prismplayer.ui.component.tv

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The cameras of a multi-view live on a TV: each child tagged with its camera's id is a
 * [CameraView] at the bounds it is laid out at, which the remote's arrow keys move between
 * ([findDefaultCamera], [findNearestCamera]).
 */
class MultiViewTvLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** A camera's [id] and its [bounds] in this layout, in px. */
    class CameraView(val id: String, val bounds: Rect)

    val cameraViews: List<CameraView>
        get() = (0 until childCount).map { getChildAt(it) }.mapNotNull { child ->
            (child.tag as? String)?.let { CameraView(it, Rect(child.left, child.top, child.right, child.bottom)) }
        }
}
