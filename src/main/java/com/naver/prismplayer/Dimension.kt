package com.naver.prismplayer

/**
 * How the video picture is laid out (flat, 360/180, stereo) and whether it is copy-protected.
 */
data class Dimension @JvmOverloads constructor(
    val dimensionType: MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL,
    val projectionType: ProjectionType = ProjectionType.PROJECTION_PLAIN,
    val stereoMode: StereoMode = StereoMode.STEREO_MONO,
    val pitch: Float = 0f,
    val roll: Float = 0f,
    val yaw: Float = 0f,
    val copyProtection: Boolean = false
) {
    val isCopyProtected: Boolean get() = copyProtection

    val type: MediaDimensionType get() = dimensionType
}
