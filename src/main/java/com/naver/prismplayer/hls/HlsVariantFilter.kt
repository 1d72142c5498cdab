/*
 * Reorders the variants of an HLS master playlist so that the one nearest a requested video
 * height, or otherwise a requested bitrate, comes first. Variants are grouped by video MIME type,
 * and each group is reordered separately.
 */
package com.naver.prismplayer.hls

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.util.MimeTypes
import kotlin.math.abs

internal class HlsVariantFilter @JvmOverloads constructor(
    private val resolution: Int = -1,
    private val bandwidth: Long = 0
) : (HlsMasterPlaylist) -> HlsMasterPlaylist {

    override fun invoke(orig: HlsMasterPlaylist): HlsMasterPlaylist {
        // Only the first variant's codecs are checked. If it has no codecs string, filtering goes
        // ahead.
        val codecs = orig.variants.firstOrNull()?.format?.codecs
        if (codecs != null && MimeTypes.getTrackTypeOfCodec(codecs) != 2) {
            // Not video
            return orig
        }

        // groupBy keeps groups in the order their first variant appears, so the codec families
        // keep their relative order.
        val variants = orig.variants
            .groupBy { MimeTypes.getVideoMediaMimeType(it.format.codecs) }
            .flatMap {
                preferClosestVariant(it.value, resolution, bandwidth)
            }

        return HlsPlaylistUtils.copyMasterPlaylist(orig, variantPlaylists = variants)
    }

    // Moves the variant closest to the requested height (or else bitrate) to the front.
    private fun preferClosestVariant(list: List<HlsMasterPlaylist.Variant>, videoHeight: Int, bandwidth: Long): List<HlsMasterPlaylist.Variant> {
        if (list.isEmpty() || list.size == 1) {
            return list
        }
        val newList = list.toMutableList()
        var preferred: HlsMasterPlaylist.Variant? = null
        // Variants whose width or height is not positive are ignored when matching by height.
        if (videoHeight > 0) {
            preferred = list
                .asSequence()
                .filter { it.format.run { width > 0 && height > 0 } }
                .minByOrNull { abs(HlsPlaylistUtils.resolution(it.format) - videoHeight) }
        }
        // With the default bandwidth of 0, this picks the lowest bitrate. Bitrates 800k, 1500k and
        // 3000k with a target of 1200k give differences of 400k, 300k and 1800k, so 1500k moves
        // first. On a tie, the earlier variant wins.
        if (preferred == null && bandwidth >= 0) {
            preferred = list.minByOrNull { abs(it.format.bitrate - bandwidth) }
        }
        if (preferred != null) {
            newList.remove(preferred)
            newList.add(0, preferred)
        }
        return newList
    }
}
