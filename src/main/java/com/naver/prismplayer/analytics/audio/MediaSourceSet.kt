/*
 * Bundles five analytics components into one composite listener, built from a context and a
 * numeric sid that both cache sources receive as a string.
 */
package com.naver.prismplayer.analytics.audio

import android.content.Context
import com.naver.prismplayer.analytics.CompositeAnalyticsListener
import com.naver.prismplayer.analytics.Component

class MediaSourceSet(context: Context, sid: Int) : CompositeAnalyticsListener(
    listOf(
        Component(CacheSource(context, sid.toString())),
        Component(ManifestCacheSource(context, sid.toString())),
        Component(AudioEventAnalytics(context)),
        Component(StatsSource()),
        Component(DebugSource())
    )
)
