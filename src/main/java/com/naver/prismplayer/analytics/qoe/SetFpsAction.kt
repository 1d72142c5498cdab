package com.naver.prismplayer.analytics.qoe

/**
 * fps를 Event에 적용한다.
 *
 * @property fps 현재 영상 fps
 */
internal class SetFpsAction(
    private val fps: Int?
) : (Event) -> Unit {

    /**
     * fps may be null and is passed to Event.fps unchanged.
     */
    override fun invoke(event: Event) {
        event.fps(fps)
    }
}
