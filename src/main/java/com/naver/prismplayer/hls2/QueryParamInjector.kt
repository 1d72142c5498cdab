/*
 * Rewrites each outgoing request URI so that it carries a fixed set of query parameters.
 */
package com.naver.prismplayer.hls2

import android.net.Uri
import android.text.TextUtils
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.ResolvingDataSource

/**
 * Appends the configured query parameters to the URI of each data spec.
 */
class QueryParamInjector(
        private val parameters: Map<String, String>?
) : ResolvingDataSource.Resolver {
    /**
     * Leaves the spec untouched when the map is null or empty, or when the URI is the Uri.EMPTY
     * instance, compared by identity. Entries with an empty key or value are skipped. Each
     * remaining pair is appended, so a name already in the URI appears twice rather than being
     * replaced.
     */
    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
        if (parameters == null || parameters.isEmpty()) return dataSpec

        var result = dataSpec
        dataSpec.uri?.also { uri ->
            if (uri !== Uri.EMPTY) {
                val builder = uri.buildUpon()
                parameters.keys.forEach {
                    if (TextUtils.isEmpty(it)) return@forEach
                    val value = parameters[it]
                    if (TextUtils.isEmpty(value)) return@forEach
                    builder.appendQueryParameter(it, value)
                }
                result = dataSpec.withUri(builder.build())
            }
        }

        return result
    }

}
