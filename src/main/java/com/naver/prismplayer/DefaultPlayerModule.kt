/*
 * Supplies per-media playback setup: analytics listeners, a live provider and renderer options,
 * each built by an overridable factory method. createAnalyticsListeners collects the listeners in
 * a fixed order, skips any factory that returns null, and always appends a DebugComponent last.
 * Local media, and media whose metadata disables play counting, get no play-count or play-time
 * listeners; local media also get no MediaSourceSet.
 */
package com.naver.prismplayer

import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.DebugComponent
import com.naver.prismplayer.analytics.audio.MediaSourceSet
import com.naver.prismplayer.analytics.audio.info
import com.naver.prismplayer.analytics.audio.videoId
import com.naver.prismplayer.analytics.audio.isPlayCountDisabled
import com.naver.prismplayer.analytics.audio.meta
import com.naver.prismplayer.analytics.pcpt.PlayCountAnalytics
import com.naver.prismplayer.analytics.pcpt.PlayTimeAnalytics
import com.naver.prismplayer.analytics.qoe.QoeAnalytics
import com.naver.prismplayer.analytics.tracking.TrackingAnalytics
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.createDefaultLiveProvider
import com.naver.prismplayer.playback.PlaybackParams
import com.naver.prismplayer.playback.Player2

open class DefaultPlayerModule : BasePlayerSetup() {

    override fun createAnalyticsListeners(media: Media): MutableList<AnalyticsListener2> {
        // The list order follows the add calls: QoE, play count, play time, fallback, media stats,
        // then debug; for example, local media with these defaults yields QoE, TrackingAnalytics
        // and DebugComponent.
        return mutableListOf<AnalyticsListener2>().apply {
            createQoeAnalytics(media)?.let { add(it) }
            createPlayCountAnalytics(media)?.let { add(it) }
            createPlayTimeAnalytics(media)?.let { add(it) }

            createFallbackComponent(media)?.let { add(it) }

            createMediaStats(media)?.let { add(it) }
            add(DebugComponent())
        }
    }

    override fun createLiveProvider(media: Media): LiveProvider? {
        return createDefaultLiveProvider(media)
    }

    override fun createRendererConfig(media: Media): PlaybackParams? {
        return PlayerOptionsFactory().createOptions(media)
    }

    /**
     * Tags QoE reporting with the service id from the global Player2 config and the video id read
     * from the media's info.
     */
    protected open fun createQoeAnalytics(media: Media): AnalyticsListener2? {
        return QoeAnalytics(
            context = context,
            param = Player2.config().serviceId,
            videoId = media.info().videoId()
        )
    }

    /**
     * Same gate as createPlayTimeAnalytics: non-local media whose meta leaves play counting
     * enabled; otherwise null, which the list builder skips.
     */
    protected open fun createPlayCountAnalytics(media: Media): AnalyticsListener2? {
        if (!media.isLocal
            && !media.meta().isPlayCountDisabled()
        ) {
            return PlayCountAnalytics(context, Player2.config().serviceId)
        }
        return null
    }

    protected open fun createPlayTimeAnalytics(media: Media): AnalyticsListener2? {
        if (!media.isLocal
            && !media.meta().isPlayCountDisabled()
        ) {
            return PlayTimeAnalytics(context, Player2.config().serviceId)
        }
        return null
    }

    /**
     * Returns a TrackingAnalytics for every media, local or not.
     */
    protected open fun createFallbackComponent(media: Media): AnalyticsListener2? {
        return TrackingAnalytics()
    }

    /**
     * Local media get no MediaSourceSet; other media get one keyed by the service id.
     */
    protected open fun createMediaStats(media: Media): AnalyticsListener2? {
        return if (media.isLocal) {
            null
        } else {
            return MediaSourceSet(
                context, Player2.config().serviceId
            )
        }
    }
}
