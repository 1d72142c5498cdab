/*
 * Returns a copy of an HLS master playlist keeping only variants whose HlsPlaylistUtils.resolution
 * value falls in resolutionRange, plus any with no value. If none qualify, the one variant nearest
 * resolutionRange.last is kept instead.
 */
package com.naver.prismplayer.hls

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import kotlin.math.abs

internal class ResolutionRangeFilter(private val resolutionRange: IntRange) : (HlsMasterPlaylist) -> HlsMasterPlaylist {
    override fun invoke(masterPlaylist: HlsMasterPlaylist): HlsMasterPlaylist {
        // An empty list returns the input as is, which also keeps reduce below from throwing.
        val variants = masterPlaylist.variants.takeIf { it.isNotEmpty() } ?: return masterPlaylist

        val filteredVariants = variants.filter {
            val height = HlsPlaylistUtils.resolution(it.format)
            height == Format.NO_VALUE || resolutionRange.contains(height)
        }

        return HlsPlaylistUtils.copyMasterPlaylist(
            masterPlaylist,
            // Nothing in range: keep only the variant nearest to resolutionRange.last
            variantPlaylists = filteredVariants.takeIf { it.isNotEmpty() } ?: run {
                val idealHeight = resolutionRange.last
                val closestVariant = variants.reduce { acc, variant ->
                    val accDistance = abs(HlsPlaylistUtils.resolution(acc.format) - idealHeight)
                    val variantDistance = abs(HlsPlaylistUtils.resolution(variant.format) - idealHeight)
                    // Ties keep the earlier variant: with target 720, heights 480 then 960 are
                    // both 240 away, so 480 wins.
                    if (accDistance <= variantDistance) {
                        acc
                    } else {
                        variant
                    }
                }
                listOf(closestVariant)
            }
        )
    }
}
