package com.naver.prismplayer.live

import com.naver.prismplayer.Media
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.util.Cancelable
import java.util.concurrent.atomic.AtomicBoolean

/** Follows the broadcast state of a live media while it plays and reports it to its observers. */
interface LiveProvider {
    interface Observer {
        fun onLiveStatusUpdated(status: LiveStatus, extra: Any?)

        fun onError(error: Throwable) {}
    }

    var paused: Boolean

    fun start(media: Media)

    fun stop(playbackFinished: Boolean)

    fun subscribe(observer: Observer): Cancelable

    /** Hands a provider-specific action with its payload to the provider. */
    fun command(action: String, data: Any?) {}
}

/** An observer that stops receiving once canceled. */
internal class CancelableObserver(private val observer: LiveProvider.Observer) : LiveProvider.Observer, Cancelable {
    val canceled = AtomicBoolean(false)

    override fun onLiveStatusUpdated(status: LiveStatus, extra: Any?) {
        if (!canceled.get()) observer.onLiveStatusUpdated(status, extra)
    }

    override fun onError(error: Throwable) {
        if (!canceled.get()) observer.onError(error)
    }

    override fun cancel() {
        canceled.set(true)
    }
}

/**
 * Both helpers pass string action keys with untyped payloads through command().
 */
fun LiveProvider.bindPlayer(player : Player2) {
    this.command("ACTION_BIND_PLAYER",player)
}

fun LiveProvider.setQuality(quality : String){
    this.command("ACTION_SET_QUALITY",quality)
}
