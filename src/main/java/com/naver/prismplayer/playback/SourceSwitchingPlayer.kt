/*
 * A CastPlayerBase around a DefaultPlayer whose selectTrack acts only once a stream source exists
 * and the player is prepared. Type 0 reloads the whole source at the current position, type 2 also
 * defers to the base implementation, and types 1 and 3 only update the selected group.
 * setMediaSource feeds the inner player directly.
 */
package com.naver.prismplayer.playback

import android.content.Context
import com.naver.prismplayer.proxy.CastPlayerBase

class SourceSwitchingPlayer(context: Context) : CastPlayerBase(
    context,
    DefaultPlayer(context)
) {

    override fun selectTrack(trackType: Int, id: String?) {
        val source = streamSource ?: return
        if (!isPrepared) {
            return
        }
        when (trackType) {
            0 -> {
                updateSelectedTrackGroup(trackType, id)
                // A null id updates the selection but neither reloads nor reports an event.
                if (id != null) {
                    reloadTrackSource(source, id)
                    eventListener?.invoke(PlayerEvent.TrackSelected(trackType, id))
                }
            }
            1,
            3 -> {
                updateSelectedTrackGroup(trackType, id)
                eventListener?.invoke(
                    PlayerEvent.TrackSelected(
                        trackType,
                        id
                    )
                )
            }
            2 -> {
                updateSelectedTrackGroup(trackType, id)
                super.selectTrack(trackType, id)
                eventListener?.invoke(PlayerEvent.TrackSelected(trackType, id))
            }
        }
    }

    private fun reloadTrackSource(source: MediaStreamSource, id: String) {
        // An id not found among the source's streams skips the reload silently, yet the caller
        // still emits TrackSelected.
        var trackCandidate = source.streams.firstOrNull { it.id == id }
        if (trackCandidate != null) {
            // Read before load so seekTo can restore it after reloading.
            val position = currentPosition
            load(source, playbackParams, false)
            seekTo(position)
        }
    }

    override fun setMediaSource(
        proxyStreamSource: MediaStreamSource,
        playbackParams: PlaybackParams,
        reset: Boolean
    ) {
        innerPlayer.load(proxyStreamSource, playbackParams, reset)
    }
}
