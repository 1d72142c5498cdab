/*
 * Tracks Android audio focus for one owner and tells the caller whether playback may go ahead.
 * Callers pass their play intent to setProperties, which releases focus, lets muted playback skip
 * focus, or requests focus and maps the tracked state to a play decision. System focus changes
 * arrive on the listener, which updates the same state, passes old and new states to the handler
 * and releases focus after a full loss. On Android O and later one AudioFocusRequest is built on
 * the first request and reused to abandon focus; older versions use the listener-based calls.
 */
package com.naver.prismplayer.playback

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.naver.prismplayer.log.Logger

internal class AudioFocusManager(context: Context, audioFocusOwner: AudioFocusOwner, private val audioFocusHandler: AudioFocusHandler? = AudioFocusPolicy(), private val streamType: Int = AudioManager.STREAM_MUSIC, focusGain: Int = AudioManager.AUDIOFOCUS_GAIN) {
    companion object {
        private const val TAG = "AudioFocusManager"
        /**
         * Sentinel gain meaning focus is not managed at all; it is chosen at construction when no
         * handler is given.
         */
        private const val AUDIOFOCUS_NONE = 0

        /**
         * Focus states kept in state; LOSS_TRANSIENT and LOSS_TRANSIENT_DUCK are only ever set by
         * the listener.
         */
        internal const val NO_FOCUS = 0
        internal const val HAS_FOCUS = 1
        internal const val LOST_FOCUS = 2
        internal const val LOSS_TRANSIENT = 3
        internal const val LOSS_TRANSIENT_DUCK = 4

        /**
         * Decisions returned by setProperties; DO_NOTHING is returned only while a transient loss
         * is held, as distinct from DO_NOT_PLAY.
         */
        internal const val DO_NOTHING = 2
        internal const val PLAY_WHEN_READY = 1
        internal const val DO_NOT_PLAY = 0

        /**
         * The message block runs only when logging is enabled, so message strings are built only
         * then.
         */
        private fun log(debug: String, block: () -> String) {
            if (Logger.isEnabled()) {
                Logger.log(TAG, debug + block())
            }
        }
    }

    private val audioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * With a null handler the gain becomes AUDIOFOCUS_NONE, which makes requestAudioFocus never
     * ask the system and release any focus it still holds.
     */
    private val focusGain = if (audioFocusHandler == null) AUDIOFOCUS_NONE else focusGain

    /**
     * The setter ignores writes of the current value, so only real transitions are logged.
     */
    internal var state: Int = NO_FOCUS
        set(value) {
            if (field != value) {
                field = value
                log(debug) { "state: ${FocusStateNames.name(value)}" }
            }
        }

    private var audioFocusRequest: AudioFocusRequest? = null

    internal var debug: String = ""

    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        log(debug) { "onAudioFocusChange: ${focusChange}, state=${FocusStateNames.name(state)}" }

        val previousState = state
        // This local shadows the property until it is stored below; other focus-change codes
        // return early and leave state and handler untouched.
        val state = when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> HAS_FOCUS
            AudioManager.AUDIOFOCUS_LOSS -> LOST_FOCUS
            // With abandonAtLossTransient, a transient loss is handled as a full loss, so focus is
            // released below.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (audioFocusHandler?.abandonAtLossTransient == true) LOST_FOCUS else LOSS_TRANSIENT
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> LOSS_TRANSIENT_DUCK
            else -> return@OnAudioFocusChangeListener
        }
        this.state = state

        if (previousState != state) {
            log(debug) { "state changed: ${FocusStateNames.name(state)} <- ${FocusStateNames.name(previousState)}" }
        }

        // On a full loss focus is force-released after the handler runs, which resets state to
        // NO_FOCUS so the next request asks the system again.
        val lostFocus = state == LOST_FOCUS
        audioFocusHandler?.apply {
            applyFocusState(audioFocusOwner, state, previousState)
        }

        if (lostFocus) {
            abandonAudioFocus(true)
        }
    }

    internal fun reset() {
        log(debug) { "reset: state=${FocusStateNames.name(state)}" }
        abandonAudioFocus(true)
    }

    internal fun setProperties(playWhenReady: Boolean,
                               volume: Float,
                               playerState: Player.PlayerState): Int {
        log(debug) { "setProperties: playWhenReady=$playWhenReady, volume=$volume, playerState=$playerState" }

        // Not forced: with AUDIOFOCUS_GAIN while in HAS_FOCUS, pausing keeps focus, which is
        // released only for other gains or after a loss.
        if (!playWhenReady) {
            abandonAudioFocus()
            return DO_NOT_PLAY
        }

        // Muted playback with reactToVolumeChanges plays without requesting focus, and any focus
        // already held is kept.
        if (volume == 0F && audioFocusHandler?.reactToVolumeChanges == true) {
            return PLAY_WHEN_READY
        }

        return requestAudioFocus()
    }

    private fun requestAudioFocus(): Int {
        log(debug) { "requestAudioFocus: state=${FocusStateNames.name(state)}" }

        if (focusGain == AUDIOFOCUS_NONE) {
            if (state != NO_FOCUS) {
                abandonAudioFocus(true)
            }
            return PLAY_WHEN_READY
        }

        // The system is asked only from NO_FOCUS; a DELAYED answer counts as not granted, so this
        // returns DO_NOT_PLAY until the listener reports AUDIOFOCUS_GAIN.
        if (state == NO_FOCUS && requestSystemAudioFocus()) {
            state = HAS_FOCUS
        }

        return when (state) {
            NO_FOCUS -> DO_NOT_PLAY
            LOSS_TRANSIENT -> DO_NOTHING
            else -> PLAY_WHEN_READY
        }
    }

    private fun requestSystemAudioFocus(): Boolean {
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built once and cached, because abandonAudioFocusRequest must be given the same
            // request object.
            if (audioFocusRequest == null) {
                // Either flag makes the request accept delayed gain, so the system may answer
                // DELAYED rather than FAILED.
                val delayedFocus = audioFocusHandler?.delayedFocus == true
                val allowPlaybackWithoutFocus = audioFocusHandler?.allowPlaybackWithoutFocus == true

                val audioFocusRequestBuilder = AudioFocusRequest.Builder(focusGain)
                        .setAudioAttributes(AudioAttributes.Builder()
                                .setLegacyStreamType(streamType)
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .build())
                        .setWillPauseWhenDucked(true)
                        .setAcceptsDelayedFocusGain(delayedFocus || allowPlaybackWithoutFocus)
                        .setOnAudioFocusChangeListener(focusListener)

                audioFocusRequest = audioFocusRequestBuilder.build()
            }
            audioManager.requestAudioFocus(audioFocusRequest!!)
        } else {
            audioManager.requestAudioFocus(focusListener, streamType, focusGain)
        }

        log(debug) {
            "requestAudioFocus... result=" + when (result) {
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> "FAILED"
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> "GRANTED"
                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> "DELAYED"
                else -> "UNKNOWN[${result}]"
            }
        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun abandonAudioFocus(forceAbandon: Boolean = false) {
        log(debug) { "abandonAudioFocus: current-state=${FocusStateNames.name(state)} forceAbandon=${forceAbandon}" }

        if (state == NO_FOCUS)
            return

        // Example: a gain of AUDIOFOCUS_GAIN_TRANSIENT is always released here, while
        // AUDIOFOCUS_GAIN in HAS_FOCUS is released only when forced.
        if (focusGain != AudioManager.AUDIOFOCUS_GAIN || state == LOST_FOCUS || forceAbandon) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If no request was ever built, nothing reaches the system, yet state still drops
                // to NO_FOCUS.
                audioFocusRequest?.let {
                    audioManager.abandonAudioFocusRequest(it)
                }
            } else {
                @Suppress("DEPRECATION")
                audioManager.abandonAudioFocus(focusListener)
            }
            state = NO_FOCUS
        }
    }
}
