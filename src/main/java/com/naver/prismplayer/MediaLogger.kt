/*
 * Success consumer that closes the `PlayInfo` to `Media` step on the playback start timeline.
 */
package com.naver.prismplayer

import com.naver.prismplayer.util.PlaybackTimeline
import io.reactivex.functions.Consumer

internal object MediaLogger : Consumer<Media> {
    override fun accept(it: Media?) {
        PlaybackTimeline.PLAYBACK_START_TIME.endStep("`PlayInfo` to `Media`")
    }

}
