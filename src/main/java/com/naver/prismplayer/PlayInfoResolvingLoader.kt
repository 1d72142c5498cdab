/*
 * Sends sources that are not ApiErrorInfo straight to the wrapped loader, and turns an
 * ApiErrorInfo's text into playable media. Text in angle brackets is parsed as a DASH manifest and
 * loaded directly. Text in curly braces becomes a live or VOD play-info source that is handed back
 * to the wrapped loader. Text that cannot be parsed or recognized yields MediaLoader2.error().
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.dash.MPDParser
import com.naver.prismplayer.api.playinfo.dash.loadMedia
import com.naver.prismplayer.util.UriUtils
import io.reactivex.Single

class PlayInfoResolvingLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        // Only ApiErrorInfo is handled. Any other source is passed to baseLoader.
        if (source !is ApiErrorInfo) {
            return baseLoader.load(source, param)
        }

        // Trimming keeps surrounding whitespace away from the bracket checks below.
        val text = source.text.trim()
        when {
            UriUtils.isWrapped(text, "<", ">") -> {
                // DASH mpd
                val dash = MPDParser().parse("", text)
                // A null parse result falls through to the error Single.
                val loaderWithDash = if (dash != null) dash.loadMedia() else null
                return loaderWithDash ?: MediaLoader2.error()
            }
            UriUtils.isWrapped(text, "{", "}") -> {
                // This is a plain substring test, so either key anywhere in the JSON text, even
                // inside a value, selects the live path.
                return if (text.contains("streamSeq") || text.contains("liveId")) {
                    // Live
                    val playInfo = Live.playInfoOf(text)
                    playInfo?.run {
                        val mediaSource = LivePlayInfoMediaSource(this, source.apiStage)
                        baseLoader.load(mediaSource, param)
                    } ?: MediaLoader2.error()
                } else {
                    // playInfo
                    val playInfo = PlayInfo.from(text).getOrNull(0)
                    playInfo?.run {
                        val mediaSource = PlayInfoSource(this, source.apiStage)
                        baseLoader.load(mediaSource, param)
                    } ?: MediaLoader2.error()
                }
            }
            else -> return MediaLoader2.error()
        }
    }
}
