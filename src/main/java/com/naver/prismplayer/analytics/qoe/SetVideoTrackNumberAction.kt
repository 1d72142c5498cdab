package com.naver.prismplayer.analytics.qoe

/**
 * video track number를 Event에 적용한다.
 *
 * @property trackNumber 현재 비디오 트랙 번호
 */
internal class SetVideoTrackNumberAction(
    private val trackNumber: Int
) : (Event) -> Unit {

    /**
     * The track number is applied as given, with no range check here.
     */
    override fun invoke(event: Event) {
        event.videoTrackNumber(trackNumber)
    }
}
