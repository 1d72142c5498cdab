package com.naver.prismplayer.analytics

import android.net.Uri

/**
 * Both uri and payload are forwarded unchanged.
 */
internal class ManifestChangedDispatch(
    private val uri: Uri,
    private val payload: Any,
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onManifestChanged(s, uri, payload)
    }
}
