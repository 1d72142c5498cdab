package com.naver.prismplayer.playback

import android.content.Context
import android.view.Surface
import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.ad.ui.AdListener
import com.naver.prismplayer.ad.ui.AdLoader
import com.naver.prismplayer.ad.ui.provider.DisplayContainerProvider
import com.naver.prismplayer.ad.ui.setAdsContainer
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.player.audio.AudioProcessorCompat
import com.naver.prismplayer.player.quality.VideoQuality

/**
 * The player: loads a [MediaSource] through its loader, plays it and reports to its
 * [EventListener]s. The companion gives the SDK configuration ([AppComponent]) the loaders and API
 * calls read.
 */
interface Player {
    enum class State {
        IDLE,
        LOADING,
        LOADED,
        PREPARING,
        INITIAL_BUFFERING,
        BUFFERING,
        PLAYING,
        PAUSED,
        FINISHED,
        STOPPED,
        ERROR
    }

    typealias PlayerState = State

    fun interface Factory {
        fun create(context: Context, extra: Any?): Player2
    }

    val state: State

    val media: Media?

    val currentPosition: Long

    val duration: Long

    val bufferedPosition: Long

    val liveDuration: Long get() = duration

    /** The position in the live stream, in ms, as [liveDuration] is its length. */
    val livePosition: Long get() = currentPosition

    /** Playback speed in percent (100 = normal). */
    var playbackSpeed: Int

    var playbackParams: PlaybackParams?

    var liveProvider: LiveProvider?

    /** Loads the ads of the media; the setup gives one when the media has ads. */
    var adLoader: AdLoader?

    /** The audio effects the player's audio sink runs. */
    var audioProcessorFactories: Array<AudioProcessorCompat.Factory>?

    /** Decides what the player does when the audio focus changes; null plays without asking for focus. */
    var audioFocusHandler: AudioFocusHandler2?

    /** Engine-level events; the player turns them into [EventListener] calls. */
    var eventListener: ((PlayerEvent) -> Unit)?

    val videoTrack: VideoQuality?

    val videoTracks: List<VideoQuality>

    fun selectVideoTrack(track: VideoQuality?)

    val textTrack: MediaText? get() = null

    val textTracks: List<MediaText> get() = emptyList()

    fun selectTextTrack(track: MediaText?) {}

    /** Height of the video being shown, 0 when unknown. */
    val videoHeight: Int

    /** True while buffering is caused by a seek or a quality change rather than by the network. */
    val isSeeking: Boolean

    val isLive: Boolean get() = media?.isLive == true

    /** Playing, buffering, paused or finished: the media is loaded into the engine. */
    val isPrepared: Boolean get() = state == State.PLAYING || state == State.BUFFERING || state == State.PAUSED || state == State.FINISHED

    /** Whether an ad plays instead of the media (never, unless the player plays ads). */
    val isPlayingAd: Boolean get() = false

    fun setSource(source: MediaSource)

    fun play()

    fun pause()

    fun stop()

    fun release()

    fun seekTo(positionMs: Long): Boolean

    fun setVideoSurface(surface: Surface?) {}

    /** The surface last handed to [setVideoSurface]. */
    val videoSurface: Surface? get() = null

    /** Whether the views may not change the picture's scale mode. */
    val isScaleDisabled: Boolean get() = false

    /** The features the current media asks for. */
    val supportedFeatures: Set<Feature> get() = media?.features ?: Feature.none()

    /** Values views keep with this player across view changes (e.g. the shutter's last frame). */
    fun extras(): MutableMap<String, Any?> = synchronized(extrasByPlayer) { extrasByPlayer.getOrPut(this) { HashMap() } }

    /** A render view listens to the player's events (dimension, video size) while attached. */
    fun attachRenderTarget(target: EventListener) {
        addEventListener(target)
    }

    fun detachRenderTarget(target: EventListener) {
        removeEventListener(target)
    }

    /** An event from the app or its views; the player answers [action]s it knows. */
    fun reportAppEvent(action: String, data: Any?, sticky: Boolean = false) {}

    fun notifyEvent(event: String) = reportAppEvent(event, null)

    /** A named action for the player, reported as an app event. */
    fun dispatchAction(action: CustomPlayerAction) = reportAppEvent(action.name, action.userData)

    /** Told of the player's diagnostic events; none by default. */
    val diagnosticListener: ((DiagnosticEvent) -> Unit)? get() = null

    /** The stream source the player plays, for players that play one; null by default. */
    val streamSource: MediaStreamSource? get() = null

    /** Plays [source]'s selected stream with [params]; [reset] starts it anew, else at the current position. */
    fun load(source: MediaStreamSource, params: PlaybackParams?, reset: Boolean)

    /** Selects the track [trackId] of [trackType]. */
    fun selectTrack(trackType: Int, trackId: String?)

    /** Keeps [listener] for the metadata of [key] with this player's [extras]. */
    fun setMetadataListener(key: String, listener: Any?) {
        extras()[key] = listener
    }

    /** A value the player keeps under [key] in its [extras]. */
    fun fetchPlayerProperty(key: String): Any? = extras()[key]

    fun setState(state: State)

    fun storeError(throwable: Throwable)

    /** Playback has started since the media was set. */
    val isStarted: Boolean get() = false

    /** [release] was called. */
    val isReleased: Boolean get() = false

    /** The error the player stopped on (state ERROR). */
    val error: PrismPlayerException? get() = null

    fun addEventListener(listener: EventListener): Boolean

    fun removeEventListener(listener: EventListener): Boolean

    fun attachEventListener(listener: EventListener) {
        addEventListener(listener)
    }

    fun detachEventListener(listener: EventListener) {
        removeEventListener(listener)
    }

    /** Reports the playback to [listener] until it is detached. */
    fun attachAnalyticsListener(listener: AnalyticsListener2)

    fun detachAnalyticsListener(listener: AnalyticsListener2)

    fun attachInterceptor(interceptor: RecoveryPolicy)

    fun detachInterceptor(interceptor: RecoveryPolicy)

    fun addInterceptor(interceptor: RecoveryPolicy) = attachInterceptor(interceptor)

    /* ad view (ui.component.advertise.AdConstraintLayout) */
    /** Gives the player the view its ads show in ([com.naver.prismplayer.ad.AdPlayerListener]), null takes it away: an ad loader that plays ads into a container gets it. */
    fun setAdListener(listener: DisplayContainerProvider?) {
        (adLoader as? AdListener)?.setAdsContainer(listener?.getDisplayContainer())
    }

    companion object {
        private val extrasByPlayer = java.util.WeakHashMap<Player, MutableMap<String, Any?>>()

        @JvmStatic
        val appComponent: com.naver.prismplayer.playback.AppComponent.Companion
            get() = com.naver.prismplayer.playback.AppComponent

        @JvmStatic
        fun config(): com.naver.prismplayer.playback.AppComponent =
            com.naver.prismplayer.playback.AppComponent.current()

        /** Sets the SDK configuration once, before any player is made. */
        @JvmStatic
        fun init(component: com.naver.prismplayer.playback.AppComponent) {
            com.naver.prismplayer.playback.AppComponent.init(component)
            ActionQueue.addListener(com.naver.prismplayer.analytics.AnalyticsReporter)
        }
    }
}

/** The state enum under the name the state dispatch uses. */
typealias PlayerState = Player.State
