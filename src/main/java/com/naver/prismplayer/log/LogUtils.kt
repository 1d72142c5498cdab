/*
 * Small helpers for log output: a printable-ASCII dump of a byte array and one-letter names for
 * Android log levels.
 */
package com.naver.prismplayer.log

import android.util.Log

fun ByteArray.toAsciiString(): String =
    StringBuilder().apply {
        this@toAsciiString.forEach {
            // Bytes are signed, so 0x80 to 0xFF become negative ints and print as '.'. For
            // example, 0x41 gives 'A' and 0x0A gives '.'.
            val c = it.toInt()
            if (c.isPrintableAscii()) {
                // 출력 가능한 문자라믄...
                append(c.toChar())
            } else {
                append('.')
            }
        }
    }.toString()

/**
 * 주어진 정수값이 ASCII 범위 이내의 출력가능한 문자인지를 반환
 */
fun Int.isPrintableAscii(): Boolean {
    return this in 0x20..0x7e
}

/**
 * A level outside the Android constants becomes "L#" plus its number, so 9 gives "L#9".
 */
fun Int.levelName() = when (this) {
    Log.VERBOSE -> "V"
    Log.DEBUG -> "D"
    Log.INFO -> "I"
    Log.WARN -> "W"
    Log.ERROR -> "E"
    Log.ASSERT -> "A"
    else -> "L#$this"
}
