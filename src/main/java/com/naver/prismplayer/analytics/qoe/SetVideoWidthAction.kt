package com.naver.prismplayer.analytics.qoe

/**
 * video width를 Event에 적용한다.
 *
 * @property width 현재 비디오 가로 해상도
 */
internal class SetVideoWidthAction(
    private val width: Int
) : (Event) -> Unit {

    /**
     * Width is applied as passed; zero or negative values aren't filtered here.
     */
    override fun invoke(event: Event) {
        event.videoWidth(width)
    }
}
