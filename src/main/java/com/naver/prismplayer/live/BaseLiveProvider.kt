/*
 * Base LiveProvider that tracks started and paused state, caches the last live status and extra,
 * and fans them out to subscribed observers. start runs onStart, then pause or resume according to
 * paused; changing paused while started calls pause or resume; stop pauses if needed, runs onStop
 * and clears the cache. resume republishes the cached status without filtering, so observers
 * receive it again even when it is unchanged. Observers whose canceled flag is set are removed
 * before each status or error is delivered.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.util.Cancelable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @docs LiveProvider의 기본 구현 클래스
 */
abstract class BaseLiveProvider : LiveProvider {
    private val TAG = javaClass.simpleName

    private val started = AtomicBoolean(false)

    private val observers = CopyOnWriteArraySet<CancelableObserver>()

    protected var currentStatus: LiveStatus? = null
    protected var currentExtra: Any? = null

    override var paused: Boolean = false
        set(value) {
            // Assigning the same value again does nothing, so the pause and resume hooks fire only
            // on real changes.
            if (field == value) {
                return
            }
            field = value
            // Before start the flag is only stored; start applies it afterwards.
            if (started.get()) {
                if (value) {
                    pause()
                } else {
                    resume()
                }
            }
        }

    override fun start(media: Media) {
        // getAndSet makes a second start a no-op until stop resets the flag.
        if (started.getAndSet(true)) {
            return
        }
        Logger.e(TAG, "start")
        onStart(media)
        if (paused) {
            pause()
        } else {
            resume()
        }
    }

    protected abstract fun onStart(media: Media)

    fun pause() {
        Logger.e(TAG, "pause")
        onPause()
    }

    protected open fun onPause() {}

    protected fun publish() {
        val currentStatus = currentStatus
        if (currentStatus != null) {
            publish(currentStatus, currentExtra, false)
        }
    }

    protected fun publishError(error: Throwable) {
        val iterator = observers.iterator()
        val canceledObservers = arrayListOf<CancelableObserver>()
        iterator.forEach {
            if (it.canceled.get()) {
                canceledObservers.add(it)
            }
        }
        observers.removeAll(canceledObservers)
        observers.forEach { it.onError(error) }
    }

    fun resume() {
        Logger.e(TAG, "resume")
        publish()
        onResume()
    }

    protected open fun onResume() {}

    override fun stop(playbackFinished: Boolean) {
        if (!started.getAndSet(false)) {
            return
        }
        // The paused property is not changed here; onPause runs once before onStop unless the
        // provider is already paused.
        if (!paused) {
            pause()
        }
        Logger.e(TAG, "stop")
        onStop(playbackFinished)

        currentStatus = null
        currentExtra = null
    }

    protected open fun onStop(playbackFinished: Boolean) {}

    override fun subscribe(observer: LiveProvider.Observer): Cancelable {
        val cancelableObserver = CancelableObserver(observer)
        observers.add(cancelableObserver)

        val status = currentStatus
        // A new subscriber gets the cached status at once, if one exists.
        if (status != null) {
            cancelableObserver.onLiveStatusUpdated(status, currentExtra)
        }
        return cancelableObserver
    }

    @JvmOverloads
    protected fun publish(status: LiveStatus, extra: Any? = null, filtering: Boolean = true) {
        // With filtering, publishing the same status and extra twice makes the second call return
        // without notifying anyone.
        if (filtering && currentStatus == status && currentExtra == extra) {
            return
        }
        currentStatus = status
        currentExtra = extra
        Logger.info(TAG, "live-status=$status, extra=$extra")
        val iterator = observers.iterator()
        val canceledObservers = arrayListOf<CancelableObserver>()
        iterator.forEach {
            if (it.canceled.get()) {
                canceledObservers.add(it)
            }
        }

        observers.removeAll(canceledObservers)
        observers.forEach { it.onLiveStatusUpdated(status, extra) }
    }
}
