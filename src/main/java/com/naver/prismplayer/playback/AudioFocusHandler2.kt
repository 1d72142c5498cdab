package com.naver.prismplayer.playback

/**
 * How a player acts on the audio focus: whether a transient loss gives the focus up, whether a
 * delayed grant or playing without focus is allowed and whether muted playback needs no focus.
 * [applyFocusState] tells the [AudioFocusOwner] what to do for a focus state (the
 * AudioFocusManager states: 0 none, 1 has focus, 2 lost, 3 lost for a while, 4 ducked).
 */
interface AudioFocusHandler2 {
    val abandonAtLossTransient: Boolean

    val delayedFocus: Boolean

    val reactToVolumeChanges: Boolean

    val allowPlaybackWithoutFocus: Boolean

    fun applyFocusState(audioFocusOwner: AudioFocusOwner, state: Int, previousState: Int)
}

/** The handler under the name the focus manager uses; one type with [AudioFocusHandler2]. */
typealias AudioFocusHandler = AudioFocusHandler2

/** The player as the audio focus drives it. */
interface AudioFocusOwner {
    fun setPlayWhenReady(playWhenReady: Boolean)

    fun setVolumeMultiplier(volumeMultiplier: Float)

    fun setAudioFocusState(state: Int)
}

/** Names of the AudioFocusManager states for its log. */
internal object FocusStateNames {
    private val names = arrayOf("NO_FOCUS", "HAS_FOCUS", "LOST_FOCUS", "LOSS_TRANSIENT", "LOSS_TRANSIENT_DUCK")

    fun name(state: Int): String = names.getOrNull(state) ?: "UNKNOWN[$state]"
}
