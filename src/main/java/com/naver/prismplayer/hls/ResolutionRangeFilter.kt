package com.naver.prismplayer.hls

import com.naver.android.exoplayer2.Format
import com.naver.android.exoplayer2.source.hls.playlist.f_2
import n.g3.k_2
import kotlin.math.abs

internal class ResolutionRangeFilter(private val resolutionRange: k_2) : (f_2) -> f_2 {
    override fun invoke(masterPlaylist: f_2): f_2 {
        // A playlist with no variants comes back unchanged, which also keeps reduce below from
        // throwing on an empty list.
        val variants = masterPlaylist.e.takeIf { it.isNotEmpty() } ?: return masterPlaylist

        val filteredVariants = variants.filter {
            val height = HlsPlaylistUtils.resolution(it.b)
            // Variants of unknown height are kept.
            height == Format.NO_VALUE || resolutionRange.p(height)
        }

        return HlsPlaylistUtils.copyMasterPlaylist(
            masterPlaylist,
            // Nothing in range: keep only the variant nearest to resolutionRange.i()
            variantPlaylists = filteredVariants.takeIf { it.isNotEmpty() } ?: run {
                val idealHeight = resolutionRange.i()
                val closestVariant = variants.reduce { acc, variant ->
                    val accDistance = abs(HlsPlaylistUtils.resolution(acc.b) - idealHeight)
                    val variantDistance = abs(HlsPlaylistUtils.resolution(variant.b) - idealHeight)
                    // Ties keep the earlier variant, e.g. with an ideal of 720, heights 480 and
                    // 960 are both 240 away, so whichever comes first wins.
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
