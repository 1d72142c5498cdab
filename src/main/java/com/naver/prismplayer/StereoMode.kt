/*
 * Enumerates three stereo modes: mono, top-bottom and left-right.
 */
package com.naver.prismplayer

enum class StereoMode {
    STEREO_MONO,
    STEREO_TOP_BOTTOM,
    STEREO_LEFT_RIGHT
}
