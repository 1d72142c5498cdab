/*
 * Extension functions that pick a camera view in a multi-view TV layout: the largest view by area,
 * or the closest other view lying in one direction from a focused view, found by stretching the
 * focused bounds and keeping views that intersect them.
 */
package com.naver.prismplayer.ui.component.tv

import com.naver.prismplayer.ui.utils.distance
import com.naver.prismplayer.ui.utils.extend
import com.naver.prismplayer.ui.utils.intersects

fun MultiViewTvLayout.findDefaultCamera(): MultiViewTvLayout.CameraView? {
    // Ties in area keep the first view that has that area, and an empty list gives null.
    return this.cameraViews.maxByOrNull {
        it.bounds.width() * it.bounds.height()
    }
}

fun MultiViewTvLayout.findNearestCamera(
    id: String,
    up: Boolean = false,
    down: Boolean = false,
    left: Boolean = false,
    right: Boolean = false,
): MultiViewTvLayout.CameraView? {
    val cameraViews = this.cameraViews
    // An unknown id gives null; every view sharing the id is excluded from the candidates, while
    // only the first one found is the focus.
    val focusCameraView = cameraViews.find { it.id == id } ?: return null
    val otherViews = cameraViews.filterNot { it.id == id }

    // Stretch the focused bounds toward the requested direction
    val focusBounds = when {
        up -> focusCameraView.bounds.extend(
            extendLngTop = 0
        )
        down -> focusCameraView.bounds.extend(
            extendLngBottom = Int.MAX_VALUE / 2
        )
        left -> focusCameraView.bounds.extend(
            extendLatLeft = 0
        )
        right -> focusCameraView.bounds.extend(
            extendLatRight = Int.MAX_VALUE / 2
        )
        else -> return null
    }
    // Distance is measured from the unstretched focus bounds, so the stretch only decides which
    // views are candidates.
    return otherViews
        .asSequence()
        .filter { it.bounds.intersects(focusBounds) }
        .minByOrNull { distance(it.bounds, focusCameraView.bounds) }
}
