/*
 * Maps an integer focus state to player actions on an AudioFocusOwner. States 1 and 3 change
 * play-when-ready only if their constructor flags allow it, while state 2 always pauses. The
 * volume multiplier is then set on every call, and the new state is recorded last.
 */
package com.naver.prismplayer.playback

class AudioFocusPolicy @JvmOverloads constructor(
    @Deprecated(message = "abandonAtLossTransient = true 로 대체")
    private val resumeAtGain: Boolean = true,
    override val abandonAtLossTransient: Boolean = !resumeAtGain,
    private val pauseAtLossTransient: Boolean = true,
    private val duckedVolumeMultiplier: Float = 0.2f,
    override val delayedFocus: Boolean = false,
    override val reactToVolumeChanges: Boolean = false,
    override val allowPlaybackWithoutFocus: Boolean = false
) : AudioFocusHandler2 {

    override fun applyFocusState(
        audioFocusOwner: AudioFocusOwner,
        state: Int,
        previousState: Int
    ) {
        when (state) {
            1 -> {
                if (resumeAtGain) {
                    audioFocusOwner.setPlayWhenReady(true)
                }
            }
            else -> when (state) {
                3 -> if (pauseAtLossTransient) {
                    audioFocusOwner.setPlayWhenReady(false)
                }
                2 -> {
                    audioFocusOwner.setPlayWhenReady(false)
                }
                else -> Unit
            }
        }

        // Only state 4 lowers the volume, and every other state resets it to 1, so leaving state 4
        // undoes the ducking; with the default 0.2, playback is at one fifth of full volume only
        // while in state 4.
        if (state == 4) {
            audioFocusOwner.setVolumeMultiplier(duckedVolumeMultiplier)
        } else {
            audioFocusOwner.setVolumeMultiplier(1f)
        }
        audioFocusOwner.setAudioFocusState(state)
    }
}
