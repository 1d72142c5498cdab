/*
 * Maps a float to its complement, 1 - value, so 0.25 becomes 0.75.
 */
package com.naver.prismplayer.video

internal object InvertFloatMapper : (Float) -> Float {
    fun invert(value: Float): Float {
        return 1f - value
    }

    override fun invoke(value: Float): Float {
        return invert(value)
    }
}
