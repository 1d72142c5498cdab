package com.naver.prismplayer.analytics.audio

import android.content.Context
import android.net.Uri
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.log.Logger

private fun Context.mediaStats(sid: String) =
    applicationContext.getSharedPreferences("prismplayer.media.$sid", Context.MODE_PRIVATE)

/** Adds up, per service [sid], the bytes of media data loaded in full (kept across runs). */
class CacheSource(context: Context, private val sid: String) : AnalyticsListener2 {
    private val prefs = context.mediaStats(sid)

    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet2, uri: Uri, canceled: Boolean, bytesLoaded: Long, loadDuration: Long, mediaDuration: Long
    ) {
        if (!canceled && bytesLoaded > 0) {
            prefs.edit().putLong("bytesLoaded", prefs.getLong("bytesLoaded", 0L) + bytesLoaded).apply()
        }
    }
}

/** Keeps, per service [sid], the manifest URI each media was last played from. */
class ManifestCacheSource(context: Context, private val sid: String) : AnalyticsListener2 {
    private val prefs = context.mediaStats(sid)

    override fun onManifestChanged(eventSnippet: EventSnippet2, uri: Uri, manifest: Any) {
        val id = eventSnippet.media?.metadata?.id ?: return
        prefs.edit().putString("manifest.$id", uri.toString()).apply()
    }
}

/** Collects the bandwidth estimate and dropped frames of one play, and logs them on release. */
class StatsSource : AnalyticsListener2 {
    private var bandwidth = 0L
    private var droppedFrames = 0

    override fun onInit(eventSnippet: EventSnippet2) {
        bandwidth = 0L
        droppedFrames = 0
    }

    override fun onBandwidthEstimate(eventSnippet: EventSnippet2, bitrate: Long) {
        bandwidth = bitrate
    }

    override fun onDroppedVideoFrames(eventSnippet: EventSnippet2, droppedFrames: Int, elapsedMs: Long) {
        this.droppedFrames += droppedFrames
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        Logger.d("StatsSource", "bandwidth=$bandwidth bps, dropped frames=$droppedFrames, watched ${eventSnippet.watchingTimeMs} ms")
    }
}

/** Logs each data load and decoder set up, for debugging. */
class DebugSource : AnalyticsListener2 {
    override fun onDataLoadStarted(eventSnippet: EventSnippet2, uri: Uri) {
        Logger.verbose("DebugSource", "load $uri")
    }

    override fun onDecoderInitialized(eventSnippet: EventSnippet2, trackType: Int, decoderName: String, initializationDurationMs: Long) {
        Logger.verbose("DebugSource", "decoder $decoderName (track type $trackType) in $initializationDurationMs ms")
    }
}
