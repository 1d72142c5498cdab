/*
 * Video quality entry built on QueueItem: kbps becomes bandwidth, resolution becomes level,
 * displayName becomes label, and a resolution equal to RESOLUTION_AUTO (0) sets the auto flag.
 * copy turns bandwidth back into kbps and rebuilds through the constructor.
 */
package com.naver.prismplayer.player.quality

import com.naver.prismplayer.util.UriUtils

class AutoVideoQuality @JvmOverloads constructor(
    id: String,
    resolution: Int,
    displayName: String,
    kbps: Double = 0.0,
    width: Int = 0,
    height: Int = 0,
    frameRate: Float = 0f,
) : QueueItem(
    id = id,
    bandwidth = UriUtils.kbpsToBandwidth(kbps),
    width = width,
    height = height,
    frameRate = frameRate,
    level = resolution,
    isAuto = resolution == RESOLUTION_AUTO,
    label = displayName
) {
    /**
     * Exposes the inherited isAdaptive flag.
     */
    val isAuto: Boolean
        get() = isAdaptive

    /**
     * Defaults come from the current fields; kbps round-trips through bandwidthToKbps and back to
     * bandwidth.
     */
    fun copy(
        id: String = this.id,
        resolution: Int = this.level,
        displayName: String = this.label,
        kbps: Double = UriUtils.bandwidthToKbps(this.bandwidth),
        width: Int = this.width,
        height: Int = this.height,
        frameRate: Float = this.frameRate,
    ): AutoVideoQuality = AutoVideoQuality(id, resolution, displayName, kbps, width, height, frameRate)

    companion object {
        const val ID_AUTO = "video_auto"
        const val RESOLUTION_AUTO = 0
        // Equals 2^30 - 1 = 1073741823.
        const val RESOLUTION_MAX = (1 shl 30) - 1
    }
}
