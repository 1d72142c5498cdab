package com.naver.prismplayer.analytics.qoe

/**
 * viewport height를 Event에 적용한다.
 *
 * @property height 현재 viewport 세로 크기
 */
internal class SetViewportHeightAction(
    private val height: Int
) : (Event) -> Unit {

    /**
     * Height is applied as passed; no clamping or conversion happens here.
     */
    override fun invoke(event: Event) {
        event.viewportHeight(height)
    }
}
