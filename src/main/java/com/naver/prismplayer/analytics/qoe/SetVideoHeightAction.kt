package com.naver.prismplayer.analytics.qoe

/**
 * video height를 Event에 적용한다.
 *
 * @property height 현재 비디오 세로 해상도
 */
internal class SetVideoHeightAction(
    private val height: Int
) : (Event) -> Unit {

    /**
     * Height is applied as passed; zero or negative values aren't filtered here.
     */
    override fun invoke(event: Event) {
        event.videoHeight(height)
    }
}
