/*
 * Turns an HLS master playlist into a copy from HlsPlaylistUtils.copyMasterPlaylist with
 * filterUnmuxedTags on, usable as a plain playlist-to-playlist function.
 */
package com.naver.prismplayer.hls

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist

internal class MasterPlaylistTransformer : (HlsMasterPlaylist) -> HlsMasterPlaylist {
    override fun invoke(masterPlaylist: HlsMasterPlaylist): HlsMasterPlaylist {
        return HlsPlaylistUtils.copyMasterPlaylist(
            masterPlaylist,
            filterUnmuxedTags = true
        )
    }
}
