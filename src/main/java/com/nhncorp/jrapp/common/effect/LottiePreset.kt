/*
 * One clip: asset file, frame range, direction, and a path that decides reloading.
 */
package com.nhncorp.jrapp.common.effect

interface LottiePreset {
    val resPath: String
    val fileName: String
    val startFrame: Int
    val endFrame: Int
    val isReverse: Boolean
}
