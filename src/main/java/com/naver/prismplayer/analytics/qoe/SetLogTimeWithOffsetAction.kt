package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.ad.ui.AdRequestInfo

/**
 * logTime에서 광고 요청 정보 기반 오프셋을 차감하고 amsApi를 설정한다.
 *
 * @property logTime 원본 로그 시간
 * @property requestInfo 광고 요청 정보 (time offset 포함)
 */
internal class SetLogTimeWithOffsetAction(
    private val logTime: Long,
    private val requestInfo: AdRequestInfo
) : (Event) -> Unit {

    override fun invoke(event: Event) {
        // Offset is subtracted: logTime 10000 with offset 300 is stored as 9700.
        event.logTime = logTime - requestInfo.timeOffset()
        event.amsApi()
    }
}
