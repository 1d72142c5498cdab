/*
 * Combines a play count and a play time analytics listener into one composite listener.
 */
package com.naver.prismplayer.analytics.pcpt

import android.content.Context
import com.naver.prismplayer.analytics.CompositeAnalyticsListener
import com.naver.prismplayer.playback.Player2

class PctAnalytics @JvmOverloads constructor(
    context: Context,
    sid: Int = Player2.config().serviceId
) : CompositeAnalyticsListener(
    listOf(
        PlayCountAnalytics(context, sid),
        PlayTimeAnalytics(context, sid)
    )
)
