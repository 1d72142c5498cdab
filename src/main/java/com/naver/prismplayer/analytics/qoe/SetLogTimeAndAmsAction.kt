package com.naver.prismplayer.analytics.qoe

/**
 * logTime을 설정하고 amsApi 플래그를 활성화한다.
 *
 * @property logTime 로그 시간
 */
internal class SetLogTimeAndAmsAction(
    private val logTime: Long
) : (Event) -> Unit {

    override fun invoke(event: Event) {
        // Replaces any logTime already on the event; no offset is applied.
        event.logTime = logTime
        event.amsApi(true)
    }
}
