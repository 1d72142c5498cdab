/*
 * Helpers that build metadata frames from an owner string and bytes, turn frame lists back into
 * owner/data pairs, and format Long times for log text.
 */
package com.naver.prismplayer.metadata

import com.naver.prismplayer.util.formatTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

/**
 * Keeps only OwnedFrame items with non-null data; returns null rather than an empty list when
 * nothing qualifies.
 */
internal fun List<Metadata2>.asLegacy(): List<Pair<String, ByteArray>>? =
    mapNotNull { if (it is OwnedFrame && it.data != null) it.owner to it.data!! else null }
        .takeIf { it.isNotEmpty() }

internal val Long.timeString: String
    get() = "${formatTime(this)} ($this)"

internal val Long.utcString: String
    get() = "${DATE_FORMAT.format(Date(this))} ($this)"

internal fun createMetadata(
    owner: String,
    data: ByteArray
): PrivateFrame = when {
    // Owner matching ignores case; any owner other than the two known ones becomes a plain
    // PrivateFrame.
    owner.equals(TimestampMetadata.OWNER, true) -> TimestampMetadata(data)
    owner.equals("live.metadata", true) -> LiveMetadata(data)
    else -> PrivateFrame(owner, data)
}
