/*
 * Tracks the latest snapshot of a play so that its play time can be posted once. Init records the
 * play time endpoint, video id and start position, each later callback stores its snapshot in
 * last, and the first of FINISHED or release calls send. Send clears api before posting, so one
 * init yields at most one report.
 */
package com.naver.prismplayer.analytics.pcpt

import android.content.Context
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.analytics.pcpt.model.PlayTime
import com.naver.prismplayer.analytics.pcpt.model.PlayTimeData
import com.naver.prismplayer.api.plusAssign
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.PrismPlayerException
import io.reactivex.disposables.CompositeDisposable

/**
 * Reports how long a media was played: when it finishes or the player lets it go, posts a
 * [PlayTime] of the stretch played since init to the play-info's play time URL
 * (`media.api.playTime`), if anything was played.
 */
class PlayTimeAnalytics(context: Context, private val sid: Int) : AnalyticsListener2 {
    private val disposables = CompositeDisposable()
    private var api: MediaApi.AnalyticsInfo? = null
    private var videoId: String? = null
    /**
     * Position at init, sent as the start of the stretch: a play resumed at 5000 ms and finished
     * at 65000 ms after 60000 ms of watching sends 5000, 65000 and 60000.
     */
    private var startPosition = 0L
    private var last: EventSnippet2? = null

    override fun onInit(eventSnippet: EventSnippet2) {
        api = eventSnippet.media?.api?.playTime
        videoId = eventSnippet.media?.metadata?.let { it.masterVideoId ?: it.id }
        startPosition = eventSnippet.currentPositionMs
        last = eventSnippet
    }

    override fun onUpdateSnapshot(eventSnippet: EventSnippet2) {
        last = eventSnippet
    }

    override fun onProgress(eventSnippet: EventSnippet2) {
        last = eventSnippet
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player.State, exception: PrismPlayerException?) {
        last = eventSnippet
        if (state == Player.State.FINISHED) send()
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        last = eventSnippet
        send()
    }

    private fun send() {
        val info = api ?: return
        val snippet = last ?: return
        // Cleared before the watching check, so a play with no watching time is dropped rather
        // than retried on release.
        api = null
        if (snippet.watchingTimeMs <= 0) return
        val data = PlayTimeData(startPosition, snippet.currentPositionMs, snippet.watchingTimeMs, info.callbackData.toCallbackData())
        disposables += sendPct(info, PlayTime(sid, videoId, listOf(data)), "PlayTime")
    }
}
