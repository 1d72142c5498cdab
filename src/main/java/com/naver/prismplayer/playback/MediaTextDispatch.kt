/*
 * Passes a given media text to a listener as its new value.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.MediaText

internal class MediaTextDispatch(private val mediaText: MediaText) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = listener.onMediaTextChanged(mediaText)
}
