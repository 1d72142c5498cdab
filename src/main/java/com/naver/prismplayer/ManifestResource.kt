package com.naver.prismplayer

import com.naver.prismplayer.hls.segment.HlsManifestParam
import com.naver.prismplayer.hls.segment.MasterPlaylist

/**
 * Manifests the play-info delivers inline (HLS templates, or the playlists built from an MPD),
 * so they need not be fetched.
 */
data class ManifestResource @JvmOverloads constructor(
    val hlsManifestParam: HlsManifestParam? = null,
    val masterPlaylist: MasterPlaylist? = null
)
