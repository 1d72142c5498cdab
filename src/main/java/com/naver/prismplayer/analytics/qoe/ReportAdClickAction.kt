package com.naver.prismplayer.analytics.qoe

/** 광고 클릭 리포트를 Event에 적용한다. */
internal object ReportAdClickAction : (Event) -> Unit {

    /**
     * Holds no state, so one shared instance serves every event.
     */
    override fun invoke(event: Event) {
        event.adClick()
    }
}
