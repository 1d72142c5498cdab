/*
 * Keeps a single shared registry of cast providers and passes their events on to registered
 * listeners. Callers pair start() and stop(), and a counter of unmatched start() calls decides
 * whether scanning should run. Scanning runs only while that count is above zero and enabled is
 * true. Starting a scan gives each provider a forwarding listener and starts it. Stopping a scan
 * clears that listener and stops the provider. Device and selection queries are worked out on each
 * call from the providers' current device maps and selected devices.
 */
package com.naver.prismplayer.cast

import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.cast.CastProvider.CastDevice
import com.naver.prismplayer.cast.CastProvider.CastEventListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

@Suppress("unused")
object CastManager {
    private const val TAG = "CastOn"

    /**
     * Number of start() calls not yet matched by stop(); stop() never lowers it below zero.
     */
    private val requestCount = AtomicInteger(0)
    /**
     * Stops providers from being started or stopped twice when a scan is already in that state.
     */
    private val running = AtomicBoolean(false)
    private val castProviders = CopyOnWriteArraySet<CastProvider>()

    private val eventListeners = CopyOnWriteArraySet<CastEventListener>()

    var enabled = true
        @Synchronized get
        /**
         * Re-enabling resumes scanning only if start() requests are still pending. Disabling stops
         * the scan but keeps the count, so a later re-enable can resume it.
         */
        @Synchronized set(value) {
            if (value == field) {
                return
            }
            field = value
            if (value) {
                if (requestCount.get() > 0) {
                    startScan()
                }
            } else {
                stopScan()
            }
        }

    @JvmStatic
    fun addEventListener(castEventListener: CastEventListener) {
        eventListeners.add(castEventListener)
    }

    private fun notifyListeners(event: CastEvent) {
        eventListeners.forEach { it.onCastEvent(event) }
    }

    @JvmStatic
    fun removeEventListener(castEventListener: CastEventListener) {
        eventListeners.remove(castEventListener)
    }

    @JvmStatic
    val onProviders: List<CastProvider>?
        get() {
            // Only providers that currently report at least one device are included.
            return castProviders.filter { it.devices.isNotEmpty() }
        }

    @JvmStatic
    val onDevices: List<CastDevice>?
        get() {
            // Joins the device maps of those providers into one list; providers with 2 and 1
            // devices give 3 entries.
            return onProviders?.map { it.devices.values }?.flatten()
        }

    @JvmStatic
    val selectedProvider: CastProvider?
        get() {
            // Returns the first provider, in insertion order, that has a selected device.
            return castProviders.find { it.selectedDevice != null }
        }

    @JvmStatic
    val selectedDevice: CastDevice?
        get() {
            return selectedProvider?.selectedDevice
        }

    @JvmStatic
    val selected: Boolean
        get() {
            return selectedDevice != null
        }

    @JvmStatic
    fun isCastingPlayer(player: Player2?): Boolean {
        // Both the player's cast device and the manager's selected device must report connected; a
        // null on either side gives false.
        return player?.castDevice?.connected?.currentValue == true
                && selectedDevice?.connected?.currentValue == true
    }

    @JvmStatic
    fun registerFactories(vararg castProviderFactory: CastProvider.Factory) {
        // Each factory makes one provider; the set does not store an equal provider twice.
        castProviderFactory.forEach { addProvider(it.create()) }
    }

    @JvmStatic
    fun registerProviders(vararg castProvider: CastProvider) {
        addProviders(*castProvider)
    }

    private fun addProviders(vararg castProviders: CastProvider) {
        castProviders.forEach { addProvider(it) }
    }

    private fun addProvider(castProvider: CastProvider) {
        castProviders.add(castProvider)
    }

    private fun removeProvider(castProvider: CastProvider) {
        castProviders.remove(castProvider)
    }

    @JvmStatic
    @Synchronized
    fun start() {
        Logger.e(TAG, "start:")
        requestCount.incrementAndGet()
        if (requestCount.get() > 0) {
            startScan()
        }
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        Logger.e(TAG, "stop:")
        // A stop() with no matching start() leaves the count at zero and still reaches stopScan().
        if (requestCount.get() > 0) {
            requestCount.decrementAndGet()
        }
        if (requestCount.get() == 0) {
            stopScan()
        }
    }

    @JvmStatic
    @Synchronized
    fun setSelectedDevice(castDevice: CastDevice?) {
        if (castDevice != null) {
            // The device goes to the first provider whose map has its id; if no provider has it,
            // nothing changes.
            onProviders?.find { it.devices[castDevice.id] != null }
                    ?.selectedDevice = castDevice
        } else {
            selectedProvider?.selectedDevice = null
        }
    }

    private fun startScan() {
        if (!enabled) {
            return
        }
        if (requestCount.get() == 0) {
            return
        }
        // Providers registered while a scan is running are not started until the next scan.
        if (!running.get()) {
            running.set(true)
            Logger.e(TAG, "startScan:")
            castProviders.forEach {
                // forwards each provider's events to the registered listeners
                it.setEventListener(object : CastEventListener {
                    override fun onCastEvent(castEvent: CastEvent) {
                        notifyListeners(castEvent)
                    }
                })
                it.start()
            }
        }
    }

    private fun stopScan() {
        if (running.get()) {
            running.set(false)
            Logger.e(TAG, "stopScan:")
            castProviders.forEach {
                it.setEventListener(null)
                it.stop()
            }
        }
    }

}
