/*
 * Kinds of stream manifest: none, HLS master or HLS media playlist.
 */
package com.naver.prismplayer

enum class ManifestType {
    NONE,
    HLS_MASTER_PLAYLIST,
    HLS_MEDIA_PLAYLIST
}
