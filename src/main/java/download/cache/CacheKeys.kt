/*
 * Builds and reads cache keys that carry a content id as a query parameter on a URI. withContentId
 * and pathWithId append the parameter, cacheKey and specKey choose the key for a request, and
 * contentId and contentIdFromString read the id back out of such a key.
 */
package download.cache

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory

object CacheKeys {
    private const val CONTENT_ID_QUERY_PARAM = "cache_content_id"

    fun withContentId(uri: Uri?, contentId: String?): Uri? {
        // Null, Uri.EMPTY or an empty id return the uri unchanged, with no parameter added.
        if (uri == null || uri == Uri.EMPTY || contentId.isNullOrEmpty()) return uri
        return uri.buildUpon().appendQueryParameter(CONTENT_ID_QUERY_PARAM, contentId).build()
    }

    fun pathWithId(path: String?, id: String?): String? {
        if (path.isNullOrEmpty() || id.isNullOrEmpty()) return path
        return withContentId(Uri.parse(path), id)?.toString()
    }

    fun cacheKey(uri: Uri, contentId: String?): String? {
        val path = uri.path ?: return CacheKeyFactory.DEFAULT.buildCacheKey(DataSpec(uri))
        return if (contentId.isNullOrEmpty()) path else pathWithId(path, contentId)
    }

    fun specKey(spec: DataSpec, contentId: String?): String? {
        val id = spec.key
        // A non-empty spec.key overrides the key derived from spec.uri's path and content id.
        return if (id.isNullOrEmpty()) cacheKey(spec.uri, contentId) else id
    }

    fun contentId(uri: Uri?): String? {
        return uri?.getQueryParameter(CONTENT_ID_QUERY_PARAM)
    }

    fun contentIdFromString(s: String?): String? {
        if (s.isNullOrEmpty()) return null
        return contentId(Uri.parse(s))
    }
}
