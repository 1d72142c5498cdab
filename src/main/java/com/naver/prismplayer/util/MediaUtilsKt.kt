/*
 * Helpers that turn player media data into derived values: stereo checks, picking the adaptive
 * stream, cache ids, DRM support checks, copy-protection flags, manifest maps and subtitle
 * entries. DRM support goes through toDrmType-style uuid matching and the device's MediaDrm. HLS
 * renditions become MediaText through the shared locale-aware builder.
 */
package com.naver.prismplayer.util

import android.media.MediaDrm
import android.net.Uri
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Dimension
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaManifest
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.StereoMode
import com.naver.prismplayer.hls2.ContentKeyRegistry
import java.util.UUID

fun isStereo(mediaDimension: Dimension): Boolean =
    mediaDimension.stereoMode == StereoMode.STEREO_TOP_BOTTOM ||
        mediaDimension.stereoMode == StereoMode.STEREO_LEFT_RIGHT

/**
 * Yields the first stream whose video quality is adaptive, or null when the list is empty or none
 * is adaptive.
 */
internal val List<MediaStream>.adaptiveStream: MediaStream?
    get() = if (size > 0) firstOrNull { it.videoQuality.isAdaptive } else null

/**
 * Only on-demand remote media get a cache id; live or local media give null.
 */
internal val Media.cacheId: String?
    get() = if (!isLive && !isLocal) metadata.id else null

fun DrmType.isFrameWorkDrm(): Boolean =
    this in arrayOf(DrmType.WIDEVINE, DrmType.PLAYREADY, DrmType.COMMON, DrmType.CLEAR_KEY)

fun ContentProtection.isSupport(): Boolean {
    if (drmType == null) {
        return false
    }
    return drmType.isSupport()
}

/**
 * Framework DRM types are checked on the device by their uuid; any other type counts as supported.
 */
fun DrmType.isSupport(): Boolean =
    if (isFrameWorkDrm()) {
        MediaDrm.isCryptoSchemeSupported(UUID.fromString(uuid))
    } else {
        true
    }

/**
 * When the language resolves to a supported locale, the locale fields and the muxed flag are
 * filled; otherwise only name and uri are set.
 */
private fun buildMediaText(language: String?, id: String, uri: Uri?, embedded: Boolean = false): MediaText =
    SupportedLocale.find(language)?.let {
        MediaText(
            name = id,
            uri = uri,
            language = it.locale.language,
            country = it.locale.country,
            variant = it.locale.toString(),
            displayName = it.displayName,
            subLabel = it.subLabel,
            isMuxed = embedded
        )
    } ?: run {
        MediaText(
            name = id,
            uri = uri
        )
    }

/**
 * Returns the same instance when there are no protections or it is already copy-protected.
 */
internal fun Dimension.protected(contentProtections: List<ContentProtection>?): Dimension =
    if (!contentProtections.isNullOrEmpty() && !copyProtection) copy(copyProtection = true) else this

/**
 * Matches by the UUID's string form, returning null when no DrmType has that uuid.
 */
fun toDrmType(uuid: UUID): DrmType? {
    for (drmType in DrmType.values()) {
        if (drmType.uuid == uuid.toString()) {
            return drmType
        }
    }
    return null
}

/**
 * Streams without a manifest are dropped; if two streams map to the same key, the later one wins.
 */
internal fun List<MediaStream>.toManifestMap(): Map<String, MediaManifest> =
    filter { it.manifest != null }.map {
        ContentKeyRegistry.getInstance().getKey(it.uri) to it.manifest!!
    }.toMap()

/**
 * A missing format id becomes an empty name.
 */
internal fun HlsMasterPlaylist.Rendition.toMediaText(): MediaText {
    val format = format
    return buildMediaText(
        language = format.language,
        id = format.id ?: "",
        uri = url,
        embedded = true
    )
}
