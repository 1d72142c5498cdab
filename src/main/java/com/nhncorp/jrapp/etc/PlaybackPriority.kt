/*
 * Holds player priority levels, names each one for ActionQueue, and maps priorities to analytics
 * properties; only END has an entry.
 */
package com.nhncorp.jrapp.etc

import com.naver.prismplayer.analytics.AnalyticsProperties
import com.naver.prismplayer.playback.ActionQueue

/**
 * 플레이어 재생 우선순위 상수와 우선순위별 분석 속성
 */

object PlaybackPriority {
    const val PRIORITY_PIP = 0
    const val PRIORITY_END = 9
    const val PRIORITY_FULL_SCREEN = 10
    const val PRIORITY_FEED = 100
    const val PRIORITY_BG_CAST = 2
    const val PRIORITY_AUDIO_ONLY = 3

    /**
     * Reading a const val is inlined and does not run this block. It runs once, when the object is
     * first initialized, for example by reading analyticsPropertiesMap.
     */
    init {
        ActionQueue.registerPriorityNames(
            0 to "PIP",
            9 to "END",
            10 to "FULL_SCREEN",
            100 to "FEED",
            2 to "BG_CAST",
            3 to "AUDIO_ONLY"
        )
    }
    @JvmField
    val analyticsPropertiesMap = mapOf(
        PRIORITY_END to AnalyticsProperties.createEnd()
    )
}
