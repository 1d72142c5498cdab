package com.naver.android.exoplayer2

import com.google.android.exoplayer2.C
import com.naver.prismplayer.util.formatTime

/**
 * A time in microseconds as "HH:mm:ss.SSS"; C.TIME_UNSET (or any negative time) gives "UNSET".
 */
fun Long.toTimeString(): String = formatTime(if (this == C.TIME_UNSET) -1 else C.usToMs(this))
