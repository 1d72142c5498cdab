package com.naver.prismplayer

/**
 * A VOD known by its video id; [VodPlayInfoLoader] requests its play-info with [inKey]
 * (or asks an [InKeyLoader] for one first).
 *
 * @param apiVersion 3 requests the MPD play API, any other value the JSON play-info.
 */
class VodMediaSource @JvmOverloads constructor(
    videoId: String,
    val inKey: String? = null,
    val serviceId: Int? = null,
    val apiVersion: Int = 2,
    val apiStage: MediaApi.ApiStage = MediaApi.ApiStage.RELEASE,
    extras: MutableMap<String, Any> = mutableMapOf()
) : MediaSource(videoId, extras = extras) {

    @JvmOverloads
    fun copy(
        inKey: String? = this.inKey,
        serviceId: Int? = this.serviceId,
        apiVersion: Int = this.apiVersion,
        apiStage: MediaApi.ApiStage = this.apiStage
    ) = VodMediaSource(id, inKey, serviceId, apiVersion, apiStage, extras.toMutableMap())
}
