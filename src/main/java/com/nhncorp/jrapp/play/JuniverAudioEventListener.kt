/*
 * Declares a callback that reports a new playback duration.
 */
package com.nhncorp.jrapp.play

interface JuniverAudioEventListener {
    fun onDurationChanged(duration: Long)
}
