package com.naver.prismplayer.analytics.qoe

/**
 * viewport width를 Event에 적용한다.
 *
 * @property width 현재 viewport 가로 크기
 */
internal class SetViewportWidthAction(
    private val width: Int
) : (Event) -> Unit {

    /**
     * Width is applied as passed; no clamping or conversion happens here.
     */
    override fun invoke(event: Event) {
        event.viewportWidth(width)
    }
}
