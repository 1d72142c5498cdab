/*
 * Renders an HLS media playlist as multi-line text for logging. toLogString writes the header
 * fields, with times formatted by toTimeString, and then one line per segment by calling the
 * Segment toString in its simple form, indexed from zero. The Segment toString can also build a
 * full block wrapped in braces, where each line starts with the given indent.
 */
package com.naver.android.exoplayer2.source.hls.playlist

import android.net.Uri
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.naver.android.exoplayer2.toTimeString

/**
 * takeLast keeps the final 20 characters, so a 25-character name loses its first 5.
 */
private val Uri.simplePath: String
    get() {
        // 파일명만 추출
        val fileName = lastPathSegment ?: path ?: ""

        // fileName이 20글자가 넘지 않으면 전체 fileName 반환
        return fileName.takeLast(20)
    }

internal fun HlsMediaPlaylist.toLogString(): String = buildString {
    appendLine("{")
    // Any other playlist type value prints as UNKNOWN.
    appendLine("                 type: ${
        when (playlistType) {
            HlsMediaPlaylist.PLAYLIST_TYPE_VOD -> "VOD"
            HlsMediaPlaylist.PLAYLIST_TYPE_EVENT -> "EVENT"
            else -> "UNKNOWN"
        }
    }")
    appendLine("        mediaSequence: $mediaSequence")
    appendLine("       targetDuration: ${targetDurationUs.toTimeString()}")
    appendLine("            startTime: ${startTimeUs.toTimeString()}, startOffset: ${startOffsetUs.toTimeString()}, hasProgramDateTime: $hasProgramDateTime")
    appendLine("             duration: ${durationUs.toTimeString()}")
    appendLine("discontinuitySequence: $discontinuitySequence, hasDiscontinuitySequence: $hasDiscontinuitySequence")
    appendLine("            hasEndTag: $hasEndTag")
    appendLine("             segments: [")
    // Each segment gets its own line with an empty indent, such as the first one printed as [0]:
    // followed by its url in backticks.
    segments.forEachIndexed { index, segment ->
        appendLine("  [$index]: ${segment.toString("", true)}")
    }
    appendLine("  ]")
    appendLine("}")
}

internal fun HlsMediaPlaylist.Segment.toString(indent: String, simple: Boolean = false): String {
    if (simple) {
        // The simple form is a single line with no trailing newline.
        return "$indent`$url` duration=${durationUs.toTimeString()}, offset=${relativeStartTimeUs.toTimeString()}, discont=$relativeDiscontinuitySequence, gap=$hasGapTag"
    }
    return buildString {
        // A local helper so that every line of the full form gets the indent and ends in a
        // newline.
        fun add(msg: String) {
            appendLine(indent + msg)
        }
        add("{")
        add("                          url: $url")
        add("                     duration: ${durationUs.toTimeString()}")
        add("            relativeStartTime: ${relativeStartTimeUs.toTimeString()}")
        add("relativeDiscontinuitySequence: $relativeDiscontinuitySequence")
        add("                    hasGapTag: $hasGapTag")
        add("}")
    }
}
