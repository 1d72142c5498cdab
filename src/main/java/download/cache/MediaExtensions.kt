/*
 * Classifies cache spans by the extension after the last dot in the last path segment of their key
 * URI. Playlist and manifest extensions count as manifest data, and an mp4 span counts only when
 * it starts at position 0. description renders a span as position/length and key.
 */
package download.cache

import com.google.android.exoplayer2.upstream.cache.CacheSpan
import com.naver.prismplayer.util.UriUtils

private const val EXT_M3U8 = "m3u8"
private const val EXT_MP4 = "mp4"
private const val EXT_MPD = "mpd"
private const val EXT_TS = "ts"

private val CacheSpan.extension: String
    get() {
        var extension = ""
        val path = UriUtils.parse(key)?.lastPathSegment
        if (path != null) {
            val index = path.lastIndexOf('.')
            // A segment with no dot, such as "video", yields an empty extension, and for
            // "a.b.m3u8" only "m3u8" is taken.
            val suffix = if (index < 0) "" else UriUtils.normalizeExtension(path.substring(index + 1))
            extension = suffix ?: ""
        }
        return extension
    }

private val CacheSpan.isManifest: Boolean
    get() {
        // 1. 확장자에 ts가 있을 경우 세그먼트임
        // 2. 확장자에 m3u8가 있을 경우, 재생목록임
        // 3. mp4는 시작 위치가 0인 경우에만 해당함
        return when (extension) {
            EXT_MP4 -> position == 0L
            EXT_M3U8 -> true
            EXT_MPD -> true
            else -> false
        }
    }

private val CacheSpan?.description: String
    get() = when {
        this == null -> "null"
        else -> "@${this.position}/${this.length} ${this.key}"
    }
