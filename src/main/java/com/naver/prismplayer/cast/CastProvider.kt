package com.naver.prismplayer.cast

/**
 * A kind of cast target (a receiver protocol): finds [devices] while started, keeps the
 * [selectedDevice] and reports what happens to its listener.
 */
interface CastProvider {
    /** The devices found, by id. */
    val devices: Map<String, CastDevice>

    var selectedDevice: CastDevice?

    fun setEventListener(listener: CastEventListener?)

    fun start()

    fun stop()

    fun interface Factory {
        fun create(): CastProvider
    }

    fun interface CastEventListener {
        fun onCastEvent(castEvent: CastEvent)
    }

    /** A device to cast to; [connected] holds whether a session with it is up. */
    open class CastDevice(val id: String, val name: String) {
        val connected = Connection()

        class Connection {
            @Volatile
            var currentValue = false
        }
    }
}

/** What happens to a cast session. */
sealed class CastEvent {
    object CastSessionStarted : CastEvent()

    object CastSessionEnded : CastEvent()

    class CastDeviceAdded(val device: CastProvider.CastDevice) : CastEvent()

    class CastDeviceRemoved(val device: CastProvider.CastDevice) : CastEvent()
}

/** A player that plays on a cast device (the local player is not one). */
interface CastingPlayer {
    val castDevice: CastProvider.CastDevice?
}

/** The cast device [this] player plays on; null for a local player. */
val com.naver.prismplayer.playback.Player2.castDevice: CastProvider.CastDevice?
    get() = (this as? CastingPlayer)?.castDevice
