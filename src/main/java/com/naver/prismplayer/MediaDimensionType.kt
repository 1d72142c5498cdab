/*
 * Picture layouts of a video: none, flat, 360-degree or 180-degree.
 */
package com.naver.prismplayer

enum class MediaDimensionType {
    DIMENSION_EMPTY,
    DIMENSION_NORMAL,
    DIMENSION_360,
    DIMENSION_180
}
