package com.naver.prismplayer.playback

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import download.cache.CacheKeys
import java.io.File

/**
 * The player's stream cache: one SimpleCache under the app's cache directory. Entries carry the
 * playback's cache id in their key (CacheKeys), so one playback's entries can be removed alone.
 */
object PlayerCacheUtils {
    private const val CACHE_DIR = "prismplayer_cache"
    private const val MAX_CACHE_BYTES = 200L * 1024 * 1024

    private var cache: SimpleCache? = null

    @Synchronized
    private fun cache(context: Context): Cache = cache
        ?: SimpleCache(File(context.cacheDir, CACHE_DIR), LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES))
            .also { cache = it }

    /**
     * Reads through the cache; without [writeToCache] what is read from [upstream] is not stored.
     */
    fun createCacheDataSourceFactory(
        context: Context,
        cacheId: String,
        upstream: DataSource.Factory,
        writeToCache: Boolean
    ): DataSource.Factory = CacheDataSource.Factory()
        .setCache(cache(context))
        .setUpstreamDataSourceFactory(upstream)
        .setCacheKeyFactory { spec -> CacheKeys.specKey(spec, cacheId) ?: spec.uri.toString() }
        .apply { if (!writeToCache) setCacheWriteDataSinkFactory(null) }

    /**
     * Removes every cached entry of [cacheId]; nothing happens before the cache is first used.
     */
    @Synchronized
    fun removeCache(cacheId: String) {
        val cache = cache ?: return
        cache.keys.filter { CacheKeys.contentIdFromString(it) == cacheId }.forEach { cache.removeResource(it) }
    }
}
