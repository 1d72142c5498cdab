package com.naver.prismplayer.analytics.qoe

/**
 * 기준 이벤트와 이름이 같고 기준 이벤트의 logTime과의 차이가 1000 미만인 이벤트를 찾기 위한 조건자.
 *
 * @property event 유사 이벤트 판단 기준
 */
internal class SameNameRecentEventMatcher(
    private val event: Event
) : (Event) -> Boolean {

    override fun invoke(e: Event): Boolean {
        // Not absolute: events logged after the reference always match. Reference 5000: 4200
        // matches, 3900 doesn't.
        return e.name == event.name && (event.logTime - e.logTime) < 1000L
    }
}
