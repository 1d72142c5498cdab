package com.naver.prismplayer.analytics.qoe

/** 광고 스킵 리포트를 Event에 적용한다. */
internal object ReportAdSkipAction : (Event) -> Unit {

    /**
     * Holds no state, so one shared instance serves every event.
     */
    override fun invoke(event: Event) {
        event.adSkip()
    }
}
