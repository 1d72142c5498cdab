/*
 * Configures a Player2 for one media item by filling its playback params, ad loader, live
 * provider, audio focus handler and audio processor slots, and by attaching analytics listeners, a
 * cache listener and recovery interceptors. Subclasses change the result by overriding the
 * protected create hooks, which setupPlayer calls. A slot is filled only while it is still null,
 * so values set on the player beforehand are kept. Listeners and interceptors attached through the
 * protected extension functions are recorded in lists that release walks to detach them.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.ad.ui.AdLoader
import com.naver.prismplayer.ad.CompositeAdLoader
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.ClipAnalytics
import com.naver.prismplayer.analytics.CompositeAnalyticsListener
import com.naver.prismplayer.analytics.ConcatenatedAnalyticsListener
import com.naver.prismplayer.analytics.ExpandEventReporter
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.playback.AudioFocusHandler2
import com.naver.prismplayer.playback.AudioFocusPolicy
import com.naver.prismplayer.playback.DelayedRetryPolicy
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.PlaybackParams
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.playback.PlaylistStuckRetryPolicy
import com.naver.prismplayer.playback.RecoveryPolicy
import com.naver.prismplayer.playback.SourceErrorRetryPolicy
import com.naver.prismplayer.player.audio.AudioProcessorCompat
import com.naver.prismplayer.playback.cache.PlayerCacheListener

open class BasePlayerSetup : PlaybackHooks {
    /**
     * Resolved from the app config on first use.
     */
    protected val context: Context by lazy { Player2.AppComponent.config.application }

    /**
     * Read once at construction; createLoader returns this same instance for every media source.
     */
    private val defaultLoader = Player2.AppComponent.config.mediaLoader

    /**
     * When true, each setupPlayer call attaches a new PlayerCacheListener.
     */
    protected open val isCacheControlEnabled: Boolean = true

    /**
     * These three lists record what this setup attached, so release can detach exactly those
     * objects.
     */
    private val eventListeners = mutableListOf<EventListener>()

    private val analyticsListeners = mutableListOf<AnalyticsListener2>()

    private val interceptors = mutableListOf<RecoveryPolicy>()

    protected open fun createPrimaryLoader(mediaItem: Media): AdLoader? {
        return null
    }

    protected open fun createSecondaryLoader(mediaItem: Media): AdLoader? {
        return null
    }

    protected open fun createLiveProvider(mediaItem: Media): LiveProvider? {
        return null
    }

    /**
     * Returns null only when both hooks return null. With a primary loader reporting capability
     * 256 and no secondary loader, the primary fills both positions: CompositeAdLoader(primary,
     * primary).
     */
    protected open fun createDrmLoader(media: Media): AdLoader? {
        val loader = createPrimaryLoader(media)
        val bkupLoader = createSecondaryLoader(media)
        if (loader == null && bkupLoader == null) return null
        return CompositeAdLoader(loader, bkupLoader
                ?: if (loader?.hasCapability(256) == true) loader else null)
    }

    protected open fun createAnalyticsListeners(mediaItem: Media): List<AnalyticsListener2> {
        return emptyList()
    }

    protected open fun createPlaybackParams(media: Media): AudioFocusHandler2? {
        return AudioFocusPolicy()
    }

    /**
     * Wraps the default factory in a one-element array, or returns null when no default factory
     * exists.
     */
    protected open fun createAudioProcessors(media: Media): Array<AudioProcessorCompat.Factory>? {
        return with(DefaultPrismAudioEffect.createAudioProcessorFactory()) {
            this?.run { arrayOf(this) }
        }
    }

    /**
     * Live media gets three policies in this order, the last retrying after 1000 ms with delays
     * capped at 15000 ms; non-live media gets none.
     */
    protected open fun createInterceptors(media: Media): List<RecoveryPolicy> {
        return if (media.isLive) listOf(
                SourceErrorRetryPolicy(),
                PlaylistStuckRetryPolicy(),
                DelayedRetryPolicy(1000L, maxDelayMs = 15000L)
        ) else emptyList()
    }

    protected open fun createRendererConfig(media: Media): PlaybackParams? {
        return PlayerOptionsFactory.create(context, media)
    }

    override fun createLoader(player: Player2, mediaSource: MediaSource): MediaLoader2? {
        return defaultLoader
    }

    override fun setupPlayer(player: Player2, mediaItem: Media) {
        // Concatenated media gets one listener whose callback builds a composite for each inner
        // media; a clip wraps the composite in ClipAnalytics; otherwise each listener is attached
        // on its own.
        if (mediaItem.concatenatedMedias?.isNotEmpty() == true) {
            ConcatenatedAnalyticsListener(context, mediaItem) { _, media ->
                CompositeAnalyticsListener(createAnalyticsListeners(media))
            }.also {
                player.addAnalyticsListener(it)
            }
        } else {
            createAnalyticsListeners(mediaItem).also { listeners ->
                if (mediaItem.clip != null) {
                    val compositeListener = CompositeAnalyticsListener(listeners)

                    player.addAnalyticsListener(ClipAnalytics(compositeListener, mediaItem.clip))
                } else {
                    player.addAnalyticsListeners(listeners)
                }
            }
        }

        if (player.playbackParams == null) {
            player.playbackParams = createRendererConfig(mediaItem)
        }

        if (player.adLoader == null) {
            // The ExpandEventReporter is attached only when a new loader is created here, not when
            // the player already had one.
            player.adLoader = createDrmLoader(mediaItem)?.also {
                player.addAnalyticsListener(ExpandEventReporter(it))
            }
        }

        if (player.liveProvider == null) {
            player.liveProvider = createLiveProvider(mediaItem)
        }

        if (player.audioFocusHandler == null) {
            // Despite its name, this hook supplies the audio focus handler.
            player.audioFocusHandler = createPlaybackParams(mediaItem)
        }

        if (isCacheControlEnabled) {
            player.addEventListener(PlayerCacheListener())
        }

        createInterceptors(mediaItem).also {
            it.forEach {
                player.addInterceptor(it)
            }
        }

        if (player.audioProcessorFactories == null) {
            player.audioProcessorFactories = createAudioProcessors(mediaItem)
        }
    }

    /**
     * Detaches only recorded listeners and interceptors; slots such as adLoader or liveProvider
     * stay set on the player.
     */
    override fun release(player: Player2) {
        eventListeners.forEach {
            player.detachEventListener(it)
        }
        analyticsListeners.forEach {
            player.detachAnalyticsListener(it)
        }
        interceptors.forEach {
            player.detachInterceptor(it)
        }
    }

    private fun Player2.addAnalyticsListeners(listeners: List<AnalyticsListener2>) {
        for (l in listeners) {
            addAnalyticsListener(l)
        }
    }

    /**
     * Records the listener before attaching it so release can detach it; attaching directly on the
     * player skips that record.
     */
    protected fun Player2.addAnalyticsListener(listener: AnalyticsListener2) {
        analyticsListeners += listener
        attachAnalyticsListener(listener)
    }

    protected fun Player2.addInterceptor(interceptor: RecoveryPolicy) {
        interceptors += interceptor
        attachInterceptor(interceptor)
    }

    protected fun Player2.addEventListener(listener: EventListener) {
        eventListeners += listener
        attachEventListener(listener)
    }

}
