package com.naver.prismplayer

/** The tracks (cameras) of a multiview live; [id] is the default track's unit. */
data class MultiTrackSet(val id: String, val tracks: List<MultiUnitTrack>)

/** One track of a [MultiTrackSet] and, when it composes several frames, its [layout]. */
data class MultiUnitTrack(
    val unitId: String,
    val trackId: String,
    val layout: CanvasLayout? = null,
    val default: Boolean = false
)

/** Where each track's frame sits on the composed [canvas], and on the rendered [renderCanvas]. */
data class CanvasLayout(
    val canvas: CanvasFrame,
    val frames: List<CanvasFrame>,
    val renderCanvas: CanvasFrame,
    val renderFrames: List<CanvasFrame>
)

/** A rectangle in pixels; [id] is the track shown in it. */
data class CanvasFrame(
    val id: String? = null,
    val left: Int = 0,
    val top: Int = 0,
    val width: Int,
    val height: Int
)
