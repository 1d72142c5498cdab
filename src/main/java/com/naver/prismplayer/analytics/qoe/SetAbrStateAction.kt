package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.analytics.EventSnippet2

/**
 * ABR 상태를 Event에 적용한다.
 *
 * @property snippet ABR 상태 판단용 이벤트 스니펫
 */
internal class SetAbrStateAction(
    private val snippet: EventSnippet2
) : (Event) -> Unit {

    override fun invoke(event: Event) {
        // A missing video quality is reported as non-ABR, that is, false.
        event.abr(snippet.videoQuality()?.isAuto ?: false)
    }
}
