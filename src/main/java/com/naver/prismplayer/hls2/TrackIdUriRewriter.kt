/*
 * Points .ts segment requests at the current track. ResolvingDataSource calls resolveDataSpec for
 * each request, and the URI is rewritten only when there is a compiled pattern, a track id and a
 * last path segment ending in .ts.
 */
package com.naver.prismplayer.hls2

import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.naver.prismplayer.util.toUri
import java.util.regex.Pattern

// Replaces the template match in .ts segment URIs with the current track id.
internal class TrackIdUriRewriter(
    template: String,
    private val getTrackId: () -> String?
) : ResolvingDataSource.Resolver {
    /**
     * An invalid template leaves this null, which turns rewriting off instead of failing
     * construction.
     */
    private val pattern: Pattern? = runCatching {
        Pattern.compile(template, Pattern.CASE_INSENSITIVE)
    }.getOrNull()

    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
        val pattern = pattern ?: return dataSpec
        // Read on every request, so a track change takes effect from the next segment.
        val trackId = getTrackId() ?: return dataSpec
        val uri = dataSpec.uri ?: return dataSpec
        val lastSegment = uri.lastPathSegment ?: return dataSpec
        if (lastSegment.endsWith(".ts", true)) {
            // Matches anywhere in the full URI string. For example, template track_\d+ with id
            // track_3 turns …/track_1/s5.ts into …/track_3/s5.ts.
            val rewrittenUri = pattern.matcher(uri.toString()).replaceAll(trackId)
            return dataSpec.withUri(rewrittenUri.toUri())
        }
        return dataSpec
    }
}
