package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.analytics.EventSnippet2

/**
 * logTime과 mediaTime을 설정하고 LIVE 또는 PLAY API를 설정한다.
 *
 * @property snippet logTime 산출용 이벤트 스니펫
 * @property live true이면 LIVE API, false이면 PLAY API 설정
 */
internal class SetLiveOrPlayTimeAction(
    private val snippet: EventSnippet2,
    private val live: Boolean
) : (Event) -> Unit {

    override fun invoke(event: Event) {
        // logTime is read from the snippet on each invoke, not at construction.
        event.logTime = snippet.logTime()
        // mediaTime is reset to zero for both LIVE and PLAY.
        event.mediaTime = 0L
        if (live) event.liveApi() else event.playApi()
    }
}
