/*
 * Turns a PlayInfo into a Single of its secure VOD key, and opens the timeline step that
 * MediaLogger ends. A nonblank error code fails the Single instead.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.requestSecureVodKey
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.util.PlaybackTimeline
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object SecureKeyFetcher : Function<PlayInfo, SingleSource<out String>> {
    override fun apply(it: PlayInfo): SingleSource<out String> {
        PlaybackTimeline.PLAYBACK_START_TIME.startStep("`PlayInfo` to `Media`")
        if (!it.errorCode.isNullOrBlank()) {
            return Single.error(PrismPlayerException.playInfoException(it.errorCode))
        }
        // auth url key of the first SHLS stream, if any
        val keyId = it.streams
            ?.filter { stream -> stream.type == "SHLS" }
            ?.map { stream -> stream.keys?.firstOrNull { key -> key.type == "url" && key.name == "auth" }?.value }
            ?.firstOrNull()
        // Only the first SHLS stream counts: if it lacks a url auth key, no key is requested.
        return if (keyId != null) {
            requestSecureVodKey(keyId)
        } else {
            // loadMedia turns this empty string into a null key.
            Single.just("")
        }
    }
}
