/*
 * Adds track selection by id, remaining play time and small helpers to Player. The video and text
 * track setters run through withMedia, so without loaded media they log an error and change
 * nothing. An unknown id only logs a warning.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.Media
import com.naver.prismplayer.log.Logger

/**
 * Reads and writes go straight to videoTrackId.
 */
var Player.videoQualityId: String?
    get() = videoTrackId
    set(value) {
        videoTrackId = value
    }

var Player.videoTrackId: String?
    get() = videoTrack?.id
    set(value) {
        withMedia("videoTrackId") {
            if (value == null) {
                selectVideoTrack(null)
            } else if (videoTrack?.id != value) {
                // The first track with a matching id wins if ids repeat.
                val newTrack = videoTracks.firstOrNull {
                    it.id == value
                }
                if (newTrack != null) {
                    selectVideoTrack(newTrack)
                } else {
                    Logger.w("PrismPlayer", "Cannot find video for `$value`")
                }
            }
        }
    }

var Player.textTrackId: String?
    get() {
        return textTrack?.id
    }
    set(value) {
        withMedia("textTrackId") {
            if (value == null) {
                selectTextTrack(null)
            } else if (textTrack?.id != value) {
                val newText = textTracks.firstOrNull {
                    it.id == value
                }
                if (newText != null) {
                    selectTextTrack(newText)
                } else {
                    Logger.w("PrismPlayer", "Cannot find text for `$value`")
                }
            }
        }
    }

/**
 * Time left until the end of playback, scaled by the playback speed (given in percent).
 */
val Player.remainingPlayingTime: Long
    get() {
        val media = media ?: return 0
        // Time-machine live streams use duration, other live streams use liveDuration, and VOD
        // uses duration.
        val duration = if (media.isLive && media.metadata.isTimeMachine) {
            this.duration
        } else if (media.isLive) {
            liveDuration
        } else {
            this.duration
        }
        val remainingMillis = duration - currentPosition
        // Speed is in percent: 150 gives 1.5, so 30000 ms remaining becomes 20000 ms.
        val playbackRate = playbackSpeed / 100f
        // A zero or negative speed returns 0 and avoids dividing by it.
        if (playbackRate <= 0) return 0
        return ((remainingMillis) / playbackRate).toLong()
    }

/**
 * Runs [block] with the current media. Returns false and, if [caller] is given, logs an error when there is no media.
 */
internal fun Player.withMedia(caller: String? = null, block: (Media) -> Unit): Boolean {
    val media = media
    if (media == null) {
        if (caller != null) {
            // The current state is logged to show why no media is present.
            Logger.e("PrismPlayer", "`$caller`: Illegal state=$state", IllegalStateException("media is null"))
        }
        return false
    } else {
        block(media)
        return true
    }
}

fun Player.seekToDefault(): Boolean = seekTo(Long.MAX_VALUE)

fun Player.onBeforeFinish(timeMs: Long, callback: () -> Unit) {
    this.addEventListener(TimedCallback(this, timeMs, callback))
}
