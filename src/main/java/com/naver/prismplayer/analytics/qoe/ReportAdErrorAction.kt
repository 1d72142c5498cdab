package com.naver.prismplayer.analytics.qoe

/** 광고 에러 리포트를 Event에 적용한다. */
internal object ReportAdErrorAction : (Event) -> Unit {

    /**
     * Holds no state, so one shared instance serves every event.
     */
    override fun invoke(event: Event) {
        event.adError()
    }
}
