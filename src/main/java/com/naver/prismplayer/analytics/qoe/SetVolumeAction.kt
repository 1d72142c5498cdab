package com.naver.prismplayer.analytics.qoe

/**
 * volume을 Event에 적용한다.
 *
 * @property volume 현재 볼륨 값
 */
internal class SetVolumeAction(
    private val volume: Int
) : (Event) -> Unit {

    /**
     * Volume is passed unchanged; no clamping or conversion happens here.
     */
    override fun invoke(event: Event) {
        event.volume(volume)
    }
}
