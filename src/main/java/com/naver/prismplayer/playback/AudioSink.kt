package com.naver.prismplayer.playback

import com.google.android.exoplayer2.audio.TeeAudioProcessor

/** Receives a copy of the audio the player plays, after its effects. */
interface AudioSink : TeeAudioProcessor.AudioBufferSink
