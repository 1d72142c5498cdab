package com.naver.prismplayer.hls

import com.naver.android.exoplayer2.source.hls.playlist.f_2

/**
 * Returns a copy of each master playlist made with filterUnmuxedTags enabled.
 */
internal class MasterPlaylistTransformer : (f_2) -> f_2 {
    override fun invoke(masterPlaylist: f_2): f_2 {
        return HlsPlaylistUtils.copyMasterPlaylist(
            masterPlaylist,
            filterUnmuxedTags = true
        )
    }
}
