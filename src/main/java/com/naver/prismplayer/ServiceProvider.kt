package com.naver.prismplayer

/**
 * The services the SDK plays for, each with the service id its play-info, audio and statistics
 * requests are made under (the `serviceId` of [com.naver.prismplayer.playback.AppComponent] and of
 * [VodMediaSource]).
 */
enum class ServiceProvider(val id: Int) {
    JRNAVER(7)
}
