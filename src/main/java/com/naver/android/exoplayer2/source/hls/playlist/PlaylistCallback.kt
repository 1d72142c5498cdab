/*
 * A callback that receives a loaded HLS playlist together with its URI.
 */
package com.naver.android.exoplayer2.source.hls.playlist

import android.net.Uri
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist

interface PlaylistCallback {

    fun onPlaylist(uri: Uri, manifest: HlsPlaylist)
}
