package com.naver.prismplayer.ui

import android.graphics.drawable.Drawable
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.cast.CastEvent
import com.naver.prismplayer.cast.CastManager
import com.naver.prismplayer.cast.CastProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.component.advertise.TextAdController
import com.naver.prismplayer.ui.listener.ControlListener
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

/**
 * What the controls of one [PrismPlayerView] share: its player, the player's state as observable
 * properties, and the controls that listen to one another. [PrismPlayerView] makes one per player
 * it shows, and binds each [UiComponent] to it.
 */
class UiContext(val player: Player2?) {
    val playerState = ObservableProperty(player?.state ?: Player2.State.IDLE)

    val streamType = ObservableProperty(PlaybackTheme.CONTENT)

    /** The player has a known duration to seek in. */
    val seekable = ObservableProperty(false)

    /** The player reported a duration (0 or more). */
    val durationKnown = ObservableProperty(false)

    val isLive = ObservableProperty(false)

    /** The user asked for the video (play pressed), before it starts. */
    val videoRequested = ObservableProperty(false)

    val overlayVisible = ObservableProperty(true)

    /** The controller is shown: [overlayVisible] under the name the ad views use. */
    val controllerVisible: ObservableProperty<Boolean> get() = overlayVisible

    val thumbVisible = ObservableProperty(false)

    val barVisible = ObservableProperty(true)

    /** An ad break notice is shown: no seeking meanwhile. */
    val adBreakNotice = ObservableProperty(false)

    val adBreakNoticeVisible: ObservableProperty<Boolean> get() = adBreakNotice

    /** The media is being loaded (before the player prepares it). */
    val loading = ObservableProperty(false)

    /** The buffering indicator is on screen. */
    val bufferingVisible = ObservableProperty(false)

    val title = ObservableProperty<String?>(null)

    /** The video's current zoom (1: fitted). */
    val scaleFactor = ObservableProperty(1f)

    /** The player shows in a small popup window. */
    val popupMode = ObservableProperty(false)

    val isPopupMode: ObservableProperty<Boolean> get() = popupMode

    /** How far the player has been dragged towards its popup (0: full, 1: popup). */
    val popupOffset = ObservableProperty(0f)

    /** The live's status and the one it moves to ([EventListener.onLiveStatusChanged]). */
    val liveStatus = ObservableProperty(LiveStatusModel(null, null))

    /** What the UI offers when playback finishes. */
    val finishBehavior = ObservableProperty<FinishBehavior?>(null)

    /** The video offered to play next. */
    val nextVideo = ObservableProperty(NextVideo())

    /** The image over the video until it starts ([com.naver.prismplayer.ui.component.InitialCoverImageView]). */
    val coverDrawable = ObservableProperty(WeakReference<Drawable?>(null))

    /** How far the video cover has faded in (0: gone, 1: opaque). */
    val coverOffset = ObservableProperty(0f)

    /** The height the bottom controls take over the video, in px. */
    private val bottomOffset = ObservableProperty(0)

    fun bottomOffset(): ObservableProperty<Int> = bottomOffset

    /** The cast events of [CastManager], while this context is live. */
    private val castEvent = ObservableProperty<CastEvent?>(null, takeCurrentValue = false)

    fun castEvent(): ObservableProperty<CastEvent?> = castEvent

    private val castListener = CastProvider.CastEventListener { castEvent.value = it }

    /** The user locked the screen: no touch controls. */
    val locked = ObservableProperty(false)

    fun locked(): ObservableProperty<Boolean> = locked

    fun lockState(): ObservableProperty<Boolean> = locked

    /** The size in px (width, height) the video is rendered at. */
    private val renderViewSize = ObservableProperty(0 to 0)

    fun renderViewSize(): ObservableProperty<Pair<Int, Int>> = renderViewSize

    /** The video's size in px (width, height). */
    val videoSize = ObservableProperty(0 to 0)

    /** Whether the controls animate their changes, and over how long (ms). */
    var isAnimated = true

    var animationDuration = 300L

    val isAnimationEnabled: Boolean get() = isAnimated

    /** The player view's height in px. */
    private val viewHeight = ObservableProperty(0)

    fun viewHeight(): ObservableProperty<Int> = viewHeight

    /** The loaded media (with its streams) and its text tracks, set as the player loads it. */
    val mediaSources = ObservableProperty<List<Media>?>(null)

    val textTracks = ObservableProperty<List<MediaText>?>(null)

    /** Position labels show the time left instead of the position. */
    val remainingTimeEnabled = ObservableProperty(false)

    /* text banner ad (ui.component.advertise) */
    /** The text ad over the content: whether it is loaded, its banner's state, its meta ([TextAdController.start]). */
    val textBannerAd = TextAdController()

    val controlListeners: MutableSet<ControlListener> = CopyOnWriteArraySet()

    private val components = CopyOnWriteArraySet<UiComponent>()

    private val playerListener = object : EventListener {
        override fun onStateChanged(state: Player2.PlayerState) {
            if (state != Player2.State.IDLE) videoRequested.value = true
            loading.value = state == Player2.State.LOADING
            playerState.value = state
        }

        override fun onLoaded() {
            isLive.value = player?.media?.isLive == true
            title.value = player?.media?.metadata?.title
            mediaSources.value = player?.media?.let { listOf(it) }
            textTracks.value = player?.media?.textTracks
        }

        override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {
            updateDuration(duration)
        }

        override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {
            liveStatus.value = LiveStatusModel(status, pendingStatus)
        }

        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            videoSize.value = width to height
        }
    }

    init {
        player?.addEventListener(playerListener)
        CastManager.addEventListener(castListener)
        player?.let { updateDuration(it.duration) }
    }

    private fun updateDuration(duration: Long) {
        if (durationKnown.value != duration >= 0) durationKnown.value = duration >= 0
        if (seekable.value != duration > 0) seekable.value = duration > 0
    }

    /** True while this context is the one of a live player. */
    fun isReady(): Boolean = player != null

    fun canAnimateProgress(): Boolean = isRichAnimationEnabled()

    /** Binds [component]: it gets this context, control calls if it is a [ControlListener] and player events if it is an [EventListener]. */
    fun bind(component: UiComponent) {
        if (!components.add(component)) return
        if (component is ControlListener) controlListeners.add(component)
        if (component is EventListener) player?.addEventListener(component)
        component.bind(this)
    }

    fun unbind(component: UiComponent) {
        if (!components.remove(component)) return
        component.unbind(this)
        if (component is ControlListener) controlListeners.remove(component)
        if (component is EventListener) player?.removeEventListener(component)
    }

    /** Unbinds every component and stops following the player. */
    fun release() {
        components.forEach { unbind(it) }
        player?.removeEventListener(playerListener)
        CastManager.removeEventListener(castListener)
        textBannerAd.stop()
    }
}

class NextVideo(val title: String? = null, val isHighlighted: Boolean = false) {
    fun isAvailable(): Boolean = title != null
}

class LiveStatusModel(val liveStatus: LiveStatus?, val pendingStatus: LiveStatus?)

/** The context under the name the app uses. */
typealias PrismUiContext = UiContext
