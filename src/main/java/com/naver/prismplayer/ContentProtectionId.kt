package com.naver.prismplayer

/** The [ContentProtection.id]s a stream's protection is told apart by. */
object ContentProtectionId {
    /** Secure live: the playlists and segments carry the master playlist's secure parameter. */
    const val Drm = "drm"

    /** Akamai token auth: each segment's query is an edge-auth token. */
    const val Akamai = "akamai"
}
