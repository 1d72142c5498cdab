/*
 * Reports one stored player exception to each listener it is invoked with.
 */
package com.naver.prismplayer.playback

internal class ErrorDispatch(private val error: PrismPlayerException) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = listener.onError(error)
}
