/*
 * Plays a media source on ExoPlayer and reports it to event listeners and analytics listeners.
 * setSource loads the media off the main thread, and onLoaded then picks a stream and hands it to
 * prepare. prepare builds the engine on first use, which reads the effects, buffer sizes and
 * surface of that moment, and later calls reuse it. Engine callbacks arrive through exoListener
 * and feed setState, which keeps the progress tick and the watch-time counters. Errors go to
 * onError, whose retries, like the progress tick, are posted on the main-thread handler, so
 * stopEngine cancels both.
 */
package com.naver.prismplayer.playback

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.video.VideoSize
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.PlaybackHooks
import com.naver.prismplayer.ad.ui.AdLoader
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.audio.effect.create
import com.naver.prismplayer.hls.AudioProcessingRenderersFactory
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.player.audio.AudioProcessorCompat
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.player.quality.VideoQuality
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import com.google.android.exoplayer2.Player as ExoPlayer

/**
 * The player on ExoPlayer: loads a source through the setup's loader (or the SDK's default
 * loader), plays the media's selected stream and reports to its [EventListener]s. Errors go
 * through the attached [RecoveryPolicy]s first; a restart or restore replays from the position
 * the error left.
 */
class DefaultPlayer @JvmOverloads constructor(context: Context? = null) :
    PlayerController(Player2.State.IDLE, PlaybackParams.DEFAULT), Player2 {
    /**
     * The application context is kept, falling back to the SDK configuration's context when none
     * is given.
     */
    private val context: Context = (context ?: AppComponent.current().context).applicationContext

    /**
     * Runs the progress tick and delayed recovery retries on the main thread, the same looper the
     * engine is built on.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val listeners = EventListener.EventDispatcher(false)

    /**
     * Recovery policies in attach order; onError asks them first to last.
     */
    private val interceptors = mutableListOf<RecoveryPolicy>()

    private var playerSetup: PlaybackHooks? = null

    /**
     * The pending media load; stop disposes it so a load that finishes late never reaches
     * onLoaded.
     */
    private var loading: Disposable? = null

    /**
     * Created lazily by prepare and kept across stop; only reload and release drop it.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    private var trackSelector: DefaultTrackSelector? = null

    private var selectedStream: MediaStream? = null

    /**
     * What the caller last asked for (play or pause); prepare copies it into every newly prepared
     * engine item.
     */
    private var playWhenReady = false

    /**
     * Set on the first PLAYING since the media was set; it turns later engine buffering into
     * BUFFERING instead of INITIAL_BUFFERING.
     */
    private var playStarted = false

    /**
     * Retries made since the engine was last READY; onError passes it to the policies.
     */
    private var retryCount = 0

    /**
     * Wall-clock time of the first error since playback last reached PLAYING, 0 when there is
     * none; policies get the time elapsed since it.
     */
    private var errorTime = 0L

    private var lastError: Throwable? = null

    override var media: Media? = null
        private set

    /**
     * Percent of normal speed; for example 150 reaches the engine as 1.5f.
     */
    override var playbackSpeed: Int = 100
        set(value) {
            field = value
            exoPlayer?.setPlaybackSpeed(value / 100f)
        }

    override var playbackParams: PlaybackParams? = null
        set(value) {
            // A null value falls back to the default params for the engine options.
            field = value
            playbackOption = value ?: PlaybackParams.DEFAULT
        }

    override var currentSource: MediaSource? = null
        private set

    override var streamSource: MediaStreamSource? = null
        private set

    /** The id of the selected video stream under ExoPlayer's video track type. */
    override val selectedTrackIds: Map<Int, String>
        get() = selectedStream?.let { mapOf(C.TRACK_TYPE_VIDEO to it.videoQuality.id) } ?: emptyMap()

    override var liveProvider: LiveProvider? = null

    override var adLoader: AdLoader? = null

    override var audioProcessorFactories: Array<AudioProcessorCompat.Factory>? = null

    private val analyticsListeners = CopyOnWriteArrayList<AnalyticsListener2>()

    /** Wall-clock time the current media started playing, 0 before. */
    private var startTimeMs = 0L

    /** Time the current media has been PLAYING, up to when it last left PLAYING; and when it last entered it. */
    private var watchedMs = 0L
    /**
     * Elapsed-realtime clock, so wall-clock changes do not distort watch time.
     */
    private var playingSinceMs = 0L

    override var audioFocusHandler: AudioFocusHandler2? = null
        set(value) {
            field = value
            // Dropping the manager makes the next play build one with the new handler.
            audioFocusManager?.reset()
            audioFocusManager = null
        }

    private var audioFocusManager: AudioFocusManager? = null

    /** What the audio focus asks of the player: play or pause without asking again, duck, report. */
    private val audioFocusOwner = object : AudioFocusOwner {
        override fun setPlayWhenReady(playWhenReady: Boolean) {
            // Both the stored flag and the engine change, so a later prepare keeps the focus
            // decision.
            this@DefaultPlayer.playWhenReady = playWhenReady
            exoPlayer?.playWhenReady = playWhenReady
        }

        override fun setVolumeMultiplier(volumeMultiplier: Float) {
            exoPlayer?.volume = volumeMultiplier
        }

        override fun setAudioFocusState(state: Int) {
            eventListener?.invoke(PlayerEvent.AudioFocusChange(state))
        }
    }

    /**
     * Before the engine exists, the media's initial position stands in, then 0.
     */
    override val currentPosition: Long get() = exoPlayer?.currentPosition ?: media?.initialPosition ?: 0L

    override val duration: Long
        get() = exoPlayer?.duration?.takeIf { it >= 0 } ?: 0L

    override val bufferedPosition: Long get() = exoPlayer?.bufferedPosition ?: 0L

    override val videoTrack: VideoQuality? get() = selectedStream?.videoQuality

    override val videoTracks: List<VideoQuality>
        get() = media?.streams?.filter { !it.isAudioOnly }?.map { it.videoQuality } ?: emptyList()

    override val videoHeight: Int get() = exoPlayer?.videoSize?.height ?: 0

    override var isSeeking: Boolean = false
        private set

    /** Sets how each media is loaded and what is attached to the player for it. */
    fun setPlayerSetup(setup: PlaybackHooks?) {
        playerSetup = setup
    }

    init {
        // Engine events from the effect chain and this class all go through onPlayerEvent.
        eventListener = { onPlayerEvent(it) }
    }

    override fun setSource(source: MediaSource) {
        // Clears the previous media, engine item and counters before the new source is loaded.
        stop()
        currentSource = source
        // The setup's loader wins; the SDK configuration's loader is used otherwise.
        val loader: MediaLoader2 = playerSetup?.createLoader(this, source) ?: AppComponent.current().loaderProvider()
        setState(Player2.State.LOADING)
        // Loads on the IO scheduler and delivers on the main thread, where the engine and
        // listeners run.
        loading = loader.load(source, MediaLoader2.LoadParams.DEFAULT)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoaded(it) }, {
                // Load failures are wrapped as load exceptions and still pass through the recovery
                // policies.
                val error = PrismPlayerException.loadException(it)
                analytics { snippet -> onLoadError(snippet, error) }
                onError(error)
            })
    }

    private fun onLoaded(loaded: Media) {
        // A loaded media that has no source of its own gets the one that was set.
        val withSource = if (loaded.source == null) loaded.buildUpon().source(currentSource).build() else loaded
        media = withSource
        onPlayerEvent(PlayerEvent.Dimension(withSource.dimension))
        // The setup runs before prepare because the engine, when first built, reads the audio
        // processor factories and the media's effect params.
        playerSetup?.setupPlayer(this, withSource)
        analytics { onInit(it) }
        dispatch(LoadedDispatch)
        // Prefers the first adaptive stream, else the first stream; no streams leaves it null and
        // prepare reports an error.
        selectedStream = loaded.streams.firstOrNull { it.videoQuality.isAdaptive } ?: loaded.streams.firstOrNull()
        prepare(loaded.initialPosition)
    }

    override fun load(source: MediaStreamSource, params: PlaybackParams?, reset: Boolean) {
        streamSource = source
        if (params != null) playbackParams = params
        selectedStream = source.selectedStream
        // With reset the source's start position is used; otherwise playback resumes where it is.
        prepare(if (reset) source.startPosition else currentPosition)
    }

    private fun prepare(positionMs: Long) {
        // Without a stream the error still goes through the recovery policies.
        val stream = selectedStream ?: return onError(PrismPlayerException.developException("no stream"))
        val player = exoPlayer ?: createExoPlayer(playbackOption).also {
            exoPlayer = it
            // The surface and speed may have been set before the engine existed, so they are
            // applied to it here.
            it.setVideoSurface(videoSurface)
            it.setPlaybackSpeed(playbackSpeed / 100f)
        }
        setState(Player2.State.PREPARING)
        player.setMediaItem(MediaItem.fromUri(stream.uri), positionMs)
        // Each new item takes the caller's play or pause wish; audio focus changes it only through
        // play and the focus owner.
        player.playWhenReady = playWhenReady
        player.prepare()
    }

    private fun createExoPlayer(params: PlaybackParams): SimpleExoPlayer {
        val selector = DefaultTrackSelector(context).also { trackSelector = it }
        // Builds an effect chain, or none, from the factories and the media's effect params; its
        // events go to this player's listener and analytics.
        val effects = create(audioProcessorFactories, media?.audioEffectParams)?.also { chain ->
            chain.eventListener = eventListener
            chain.analyticsEventListener = { event -> analytics { event(this, it) } }
        }
        return SimpleExoPlayer.Builder(context, AudioProcessingRenderersFactory(context, null, effects))
            .setTrackSelector(selector)
            .setLoadControl(
                app.adaptive.DefaultLoadControl(
                    com.google.android.exoplayer2.upstream.DefaultAllocator(true, 65536),
                    params.minBufferMs.toLong(),
                    params.bufferForPlaybackMs.toLong(),
                    params.bufferForPlaybackAfterRebufferMs.toLong(),
                    app.adaptive.DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES,
                    app.adaptive.DefaultLoadControl.DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS
                )
            )
            .setLooper(Looper.getMainLooper())
            .build()
            .also {
                // The decoder event logger is attached next to the state listener.
                it.addListener(exoListener)
                it.addAnalyticsListener(DecoderEventLogger())
            }
    }

    private val exoListener = object : ExoPlayer.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // Buffering before the first PLAYING is initial buffering; after it, rebuffering.
                ExoPlayer.STATE_BUFFERING -> setState(
                    if (playStarted) Player2.State.BUFFERING else Player2.State.INITIAL_BUFFERING
                )
                ExoPlayer.STATE_READY -> {
                    // Reaching READY ends a seek or quality switch and resets the retry count.
                    isSeeking = false
                    retryCount = 0
                    setState(if (exoPlayer?.playWhenReady == true) Player2.State.PLAYING else Player2.State.PAUSED)
                }
                ExoPlayer.STATE_ENDED -> {
                    // A last progress report with the final position, since leaving PLAYING stops
                    // the tick.
                    reportProgress()
                    setState(Player2.State.FINISHED)
                }
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // Only applied while READY, so a play or pause during buffering doesn't overwrite the
            // buffering state.
            if (exoPlayer?.playbackState == ExoPlayer.STATE_READY) {
                setState(if (playWhenReady) Player2.State.PLAYING else Player2.State.PAUSED)
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            onError(error)
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            eventListener?.invoke(
                PlayerEvent.VideoSize(
                    videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio
                )
            )
        }

        override fun onRenderedFirstFrame() {
            dispatch(RenderedFrameDispatch)
            analytics { onRenderedFirstFrame(it) }
        }
    }

    /**
     * Hands the shared dispatcher to one dispatch step, which calls the listeners.
     */
    private fun dispatch(dispatch: (EventListener) -> Unit) = dispatch(listeners)

    /** Hands an engine event to the listeners through its dispatch. */
    private fun onPlayerEvent(event: PlayerEvent) {
        // Errors that aren't PrismPlayerExceptions are wrapped as player exceptions; TrackSelected
        // reaches no listener.
        when (event) {
            is PlayerEvent.StateChanged -> dispatch(StateDispatch(event.state))
            is PlayerEvent.VideoSize -> dispatch(VideoSizeDispatch(event))
            is PlayerEvent.SeekFinished -> dispatch(SeekFinishedDispatch(event, true))
            is PlayerEvent.AudioFocusChange -> dispatch(AudioFocusDispatch(event))
            is PlayerEvent.AudioSession -> dispatch(AudioSessionDispatch(event))
            is PlayerEvent.CueText -> dispatch(CueTextDispatch(event))
            is PlayerEvent.Dimension -> dispatch(DimensionDispatch(event))
            is PlayerEvent.Metadata -> dispatch(MetadataDispatch(event))
            is PlayerEvent.AdEvent -> dispatch(AdEventDispatch(event))
            is PlayerEvent.Error -> dispatch(ErrorDispatch(event.throwable as? PrismPlayerException
                ?: PrismPlayerException.playerException(event.throwable)))
            is PlayerEvent.TrackSelected -> Unit
        }
    }

    /**
     * Asks the recovery policies in order; the first that answers decides. Restart and restore
     * prepare the same stream again after the policy's delay; otherwise the error is reported.
     */
    private fun onError(error: Throwable) {
        // Wall-clock now; with errorTime it gives the time spent failing, e.g. a first error at
        // 1000 and another at 4000 give policies 3000 ms.
        val now = System.currentTimeMillis()
        if (errorTime == 0L) errorTime = now
        // Sequence is lazy: policies after the first non-null answer are never asked.
        val (policy, result) = interceptors.asSequence()
            .mapNotNull { policy -> policy.decide(error, retryCount, now - errorTime, this)?.let { policy to it } }
            .firstOrNull() ?: (null to null)
        if (policy != null) analytics { onInterceptError(it, error, retryCount, now - errorTime, policy) }
        when (result?.type) {
            RecoveryPolicy.RESTART, RecoveryPolicy.RESTORE -> {
                // The position is taken now, before the delay, so the retry resumes where the
                // error left it.
                retryCount++
                val position = currentPosition
                Logger.w(TAG, "recover($retryCount) from $error: $result")
                // If stop cleared the media before the delay ran, nothing is prepared.
                handler.postDelayed({ if (media != null) prepare(position) }, result.delayMs)
            }
            // A policy handled the error; the player neither retries nor reports it.
            RecoveryPolicy.CONSUMED -> Unit
            else -> {
                // Not recovered: the engine stops, the error is stored so that error and the ERROR
                // state report it, and then listeners and analytics hear of it.
                stopEngine()
                storeError(error)
                analytics { onPlayerError(it, error as? PrismPlayerException ?: PrismPlayerException.playerException(error)) }
                eventListener?.invoke(PlayerEvent.Error(error))
                setState(Player2.State.ERROR)
            }
        }
    }

    private val progressTick = object : Runnable {
        override fun run() {
            reportProgress()
            // Reschedules itself every second until setState removes it.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    private fun reportProgress() {
        val position = currentPosition
        // Remaining real time at the current speed: with duration 60000, position 30000 and speed
        // 200 it is 30000 * 100 / 200 = 15000 ms; a speed of 0 gives 0.
        val remaining = if (playbackSpeed > 0) (duration - position) * 100 / playbackSpeed else 0L
        dispatch(ProgressDispatch(position, duration, remaining))
        analytics { onProgress(it) }
    }

    /** The player at this moment, as its analytics see it. */
    private fun snippet(): EventSnippet2 {
        val now = System.currentTimeMillis()
        // realTimeMs runs from the first PLAYING; watchingTimeMs adds the current stretch while
        // still PLAYING.
        return EventSnippet2(
            state = state,
            mediaObject = media,
            initialPositionMs = media?.initialPosition ?: 0L,
            startTimeMs = startTimeMs,
            realTimeMs = if (startTimeMs > 0) now - startTimeMs else 0L,
            durationMs = duration,
            currentPositionMs = currentPosition,
            bufferedPositionMs = bufferedPosition,
            playbackSpeed = playbackSpeed,
            videoTrack = videoTrack,
            watchingTimeMs = watchedMs + if (state == Player2.State.PLAYING) SystemClock.elapsedRealtime() - playingSinceMs else 0L,
            eventTimeMs = now
        )
    }

    private fun analytics(event: AnalyticsListener2.(EventSnippet2) -> Unit) {
        // No snippet is built when nobody listens.
        if (analyticsListeners.isEmpty()) return
        val snippet = snippet()
        // A copy-on-write list, so a listener may detach itself while being called.
        analyticsListeners.forEach { it.event(snippet) }
    }

    override fun attachAnalyticsListener(listener: AnalyticsListener2) {
        analyticsListeners.addIfAbsent(listener)
    }

    override fun detachAnalyticsListener(listener: AnalyticsListener2) {
        analyticsListeners.remove(listener)
    }

    /** The engine keeps the buffer sizes of the params it was built with; new params need a new engine. */
    override fun needsReload(source: MediaSource): Boolean = exoPlayer != null && source == currentSource

    /** Builds the engine again with the current params and resumes the stream where it was. */
    override fun reload() {
        // The position is read before release, while the engine still knows it.
        val position = currentPosition
        exoPlayer?.release()
        exoPlayer = null
        prepare(position)
    }

    override fun setState(state: Player2.State) {
        // A repeated state is ignored, so the tick isn't restarted and analytics aren't told
        // twice.
        if (this.state == state) return
        // Any change stops the tick; only entering PLAYING starts it again.
        handler.removeCallbacks(progressTick)
        if (state == Player2.State.PLAYING) {
            // Reaching PLAYING ends the error episode, so a later error starts a new elapsed-time
            // count.
            errorTime = 0L
            if (!playStarted) {
                playStarted = true
                startTimeMs = System.currentTimeMillis()
                watchedMs = 0L
                dispatch(PlayStartDispatch)
            }
            // Posted rather than run, so the first report follows the state change.
            handler.post(progressTick)
            playingSinceMs = SystemClock.elapsedRealtime()
        } else if (this.state == Player2.State.PLAYING) {
            // Leaving PLAYING adds the stretch just played, e.g. entering at 10000 and leaving at
            // 25000 adds 15000 ms.
            watchedMs += SystemClock.elapsedRealtime() - playingSinceMs
        }
        this.state = state
        // The stored error goes with the ERROR state only.
        analytics { onPlayerStateChanged(it, state, (lastError as? PrismPlayerException).takeIf { state == Player2.State.ERROR }) }
    }

    override val error: PrismPlayerException? get() = lastError as? PrismPlayerException

    override fun storeError(throwable: Throwable) {
        lastError = throwable
    }

    override fun selectVideoTrack(track: VideoQuality?) = selectTrack(C.TRACK_TYPE_VIDEO, track?.id)

    /** Plays the stream of the video quality [trackId] (the adaptive one for null) from the current position. */
    override fun selectTrack(trackType: Int, trackId: String?) {
        if (trackType != C.TRACK_TYPE_VIDEO) return
        val streams = media?.streams ?: return
        // An unknown or null id falls back to the first adaptive stream; with none, nothing
        // changes.
        val stream = (if (trackId == null) null else streams.firstOrNull { it.videoQuality.id == trackId })
            ?: streams.firstOrNull { it.videoQuality.isAdaptive } ?: return
        // The same stream again is a no-op, so no re-prepare happens.
        if (stream == selectedStream) return
        selectedStream = stream
        // Marks the re-prepare as a seek until the engine is READY again.
        isSeeking = true
        prepare(currentPosition)
        eventListener?.invoke(PlayerEvent.TrackSelected(0, stream.videoQuality.id))
    }

    /** Plays once the audio focus allows it; a delayed grant starts playback through the focus owner. */
    override fun play() {
        // The wish is recorded first, so an engine prepared later starts playing once focus
        // allows.
        playWhenReady = true
        val focusManager = audioFocusManager
            ?: AudioFocusManager(context, audioFocusOwner, audioFocusHandler).also { audioFocusManager = it }
        when (focusManager.setProperties(true, exoPlayer?.volume ?: 1f, state)) {
            AudioFocusManager.PLAY_WHEN_READY -> exoPlayer?.playWhenReady = true
            // Refusal clears both the stored wish and the engine's flag.
            AudioFocusManager.DO_NOT_PLAY -> audioFocusOwner.setPlayWhenReady(false)
        }
    }

    override fun pause() {
        playWhenReady = false
        exoPlayer?.playWhenReady = false
        // Tells the focus manager playback no longer wants focus.
        audioFocusManager?.setProperties(false, exoPlayer?.volume ?: 1f, state)
    }

    override fun stop() {
        // Disposing first keeps a late load result from setting media after the reset.
        loading?.dispose()
        loading = null
        stopEngine()
        // What the setup attached for this media goes with it; the next media gets its own.
        if (media != null) playerSetup?.release(this)
        media = null
        currentSource = null
        selectedStream = null
        playStarted = false
        startTimeMs = 0L
        retryCount = 0
        errorTime = 0L
        // An idle player stays IDLE; any other moves to STOPPED.
        if (state != Player2.State.IDLE) setState(Player2.State.STOPPED)
    }

    private fun stopEngine() {
        // Drops the pending progress tick and delayed retries along with the engine's item.
        handler.removeCallbacksAndMessages(null)
        exoPlayer?.stop()
    }

    override val isStarted: Boolean get() = playStarted

    override var isReleased = false
        private set

    override fun release() {
        isReleased = true
        // Reported before stop while the snippet still holds the media.
        analytics { onRelease(it) }
        stop()
        audioFocusManager?.reset()
        playerSetup?.release(this)
        exoPlayer?.release()
        exoPlayer = null
        listeners.release()
        // Ends in IDLE rather than STOPPED, after the dispatcher is released.
        setState(Player2.State.IDLE)
    }

    override fun seekTo(positionMs: Long): Boolean {
        val player = exoPlayer ?: return false
        // Long.MAX_VALUE is taken as 0.
        val target = if (positionMs == Long.MAX_VALUE) 0L else positionMs
        eventListener?.let { listeners.onSeekStarted(target, true) }
        isSeeking = true
        player.seekTo(target)
        // SeekFinished is sent right after the seek call, not when the engine reaches the
        // position; isSeeking clears on READY.
        eventListener?.invoke(PlayerEvent.SeekFinished(target))
        return true
    }

    override var videoSurface: Surface? = null
        private set

    override fun setVideoSurface(surface: Surface?) {
        videoSurface = surface
        exoPlayer?.setVideoSurface(surface)
    }

    /** A render view asking for the dimension gets the media's; any action goes to the listeners. */
    override fun reportAppEvent(action: String, data: Any?, sticky: Boolean) {
        // A render view asking for the dimension gets the current media's again; with no media
        // nothing is sent.
        if (action == "DIMENSION_REQUIRE") {
            media?.let { onPlayerEvent(PlayerEvent.Dimension(it.dimension)) }
        }
        // Every action, that one included, goes on to the listeners as a private event.
        dispatch { it.onPrivateEvent(action, data) }
    }

    override fun addEventListener(listener: EventListener): Boolean = listeners.add(listener)

    override fun removeEventListener(listener: EventListener): Boolean = listeners.remove(listener)

    override fun attachInterceptor(interceptor: RecoveryPolicy) {
        interceptors += interceptor
    }

    override fun detachInterceptor(interceptor: RecoveryPolicy) {
        interceptors -= interceptor
    }

    /**
     * The tick reports progress once per second.
     */
    private companion object {
        const val TAG = "DefaultPlayer"
        const val PROGRESS_INTERVAL_MS = 1000L
    }
}
