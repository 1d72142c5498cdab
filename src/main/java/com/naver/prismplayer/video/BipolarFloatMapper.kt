/*
 * Maps 0..1 onto -1..1 when enabled (0.25 becomes -0.5); otherwise returns the value unchanged.
 */
package com.naver.prismplayer.video

internal class BipolarFloatMapper(private val enabled: Boolean) : (Float) -> Float {
    fun scaleValue(value: Float): Float {
        return if (enabled) value * 2f - 1f else value
    }

    override fun invoke(value: Float): Float {
        return scaleValue(value)
    }
}
