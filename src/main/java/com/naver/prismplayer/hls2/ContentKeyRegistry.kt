/*
 * Builds ExoPlayer DataSource factories for HLS playback by wrapping a plain HTTP or Cronet
 * factory in successive layers chosen by feature flags and arguments. createMediaStreamFactory is
 * the entry point. A concatenated source gets one detailed factory per part, and any other source
 * goes through createHlsFactory, which maps PlaybackParams onto createHlsFactoryDetailed. That
 * builder chains let blocks in a fixed order, each wrapping the factory before it: transport, URI
 * resolvers, template handling, cache, playlist text transformers, decryption and traffic tracing.
 * A single-thread executor, created on first use, is shared by every Cronet factory built here.
 */
package com.naver.prismplayer.hls2

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.Feature
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.createCronetDataSourceFactory
import com.naver.prismplayer.akamai.AkamaiTokenUriResolver
import com.naver.prismplayer.akamai.DecryptingDataSource
import com.naver.prismplayer.akamai.EncryptedStreamSource
import com.naver.prismplayer.playback.ConcatenatedSource
import com.naver.prismplayer.playback.MediaStreamSource
import com.naver.prismplayer.playback.selectedStream
import com.naver.prismplayer.playback.PlaybackParams
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.playback.PlayerCacheUtils
import com.naver.prismplayer.util.PlaybackTimeline
import app.hls.EventForwardingDataSource
import app.hls.ExclusiveMediaTagFilter
import app.hls.MasterPlaylistFilter
import app.hls.TextTransformingDataSource
import app.hls.Transformer
import app.hls.UriFilter
import app.hls.UriMapper
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors

/**
 * Picks between the concatenated and single-source paths and passes the bandwidth meter on as the
 * transfer listener.
 */
fun createMediaStreamFactory(
    context: Context,
    mediaStreamSource: MediaStreamSource,
    playbackParams: PlaybackParams,
    bandwidthMeter: DefaultBandwidthMeter,
    selectedStream: MediaStream,
    cacheKey: String?,
    multiTrackId: () -> String?,
    secureHlsDrm: EncryptedStreamSource?,
    embeddingSubtitle: Boolean = false,
    exclusiveHlsMediaTag: Array<String>? = null,
): DataSource.Factory {
    // In this branch selectedStream, cacheKey, multiTrackId, secureHlsDrm and embeddingSubtitle
    // are all ignored.
    if (mediaStreamSource is ConcatenatedSource) {
        return createConcatenatedFactory(
            context,
            mediaStreamSource.concatenatedSources,
            bandwidthMeter,
            playbackParams,
            exclusiveHlsMediaTag,
        )
    }
    val manifestResource = mediaStreamSource.manifestResource
    // Query parameters come from the selectedStream argument, but content protections come from
    // the source's own selected stream, and a null stream yields null protections.
    val secureParams = selectedStream.secureParameters
    val contentProtection =
        mediaStreamSource.selectedStream?.contentProtections
    return createHlsFactory(
        context,
        bandwidthMeter,
        playbackParams,
        secureParams,
        cacheKey,
        manifestResource,
        createTrackIdRewriter(mediaStreamSource.multiTrackUrlTemplate, multiTrackId)?.let { listOf(it) },
        secureHlsDrm,
        contentProtection,
        if (embeddingSubtitle) mediaStreamSource.textTracks else null,
        mediaStreamSource.features,
        exclusiveHlsMediaTag
    )
}

/**
 * No cacheId is passed, so the cache layer is never added for concatenated parts, even when
 * readFromCache is true.
 */
private fun createConcatenatedFactory(
    context: Context,
    mediaStreamSources: List<MediaStreamSource>,
    bandwidthMeter: DefaultBandwidthMeter,
    playbackParams: PlaybackParams,
    exclusiveHlsMediaTag: Array<String>?,
): DataSource.Factory {
    // Builds one factory per source, in the same order, so the list lines up index by index with
    // mediaStreamSources. On an empty list, map never runs and index 0 is never read.
    return mediaStreamSources
        .map {
            // Every part is configured with the features of the first source
            createHlsFactoryDetailed(
                context,
                bandwidthMeter,
                readFromCache = playbackParams.streamFlags.readFromCache,
                writeToCache = playbackParams.streamFlags.writeToCache,
                features = mediaStreamSources[0].features,
                connectTimeoutMs = playbackParams.connectTimeoutMs,
                readTimeoutMs = playbackParams.readTimeoutMs,
                exclusiveHlsMediaTag = exclusiveHlsMediaTag
            )
        }.let {
            ConcatenatedDataSource.Factory(mediaStreamSources, it)
        }
}

/**
 * Leaves preferredVideoHeight, preferredBitrate and resolutionRange at their defaults, so variant
 * reordering and resolution filtering are always skipped on this path. A null playbackParams turns
 * both cache flags off and leaves the timeouts null.
 */
internal fun createHlsFactory(
    context: Context,
    transferListener: TransferListener? = null,
    playbackParams: PlaybackParams? = null,
    secureParams: Map<String, String>? = null,
    cacheId: String? = null,
    manifestResource: ManifestResource? = null,
    uriResolvers: List<ResolvingDataSource.Resolver>? = null,
    secureHlsDrm: EncryptedStreamSource? = null,
    contentProtection: List<ContentProtection>? = null,
    embeddingSubtitles: List<MediaText>? = null,
    features: Set<Feature> = Feature.defaultFeatures(),
    exclusiveHlsMediaTag: Array<String>? = null,
): DataSource.Factory {
    return createHlsFactoryDetailed(
        context,
        transferListener,
        secureParams,
        readFromCache = playbackParams?.streamFlags?.readFromCache ?: false,
        writeToCache = playbackParams?.streamFlags?.writeToCache ?: false,
        cacheId = cacheId,
        manifestResource = manifestResource,
        uriResolvers = uriResolvers,
        secureHlsDrm = secureHlsDrm,
        contentProtection = contentProtection,
        embeddingSubtitles = embeddingSubtitles,
        features = features,
        connectTimeoutMs = playbackParams?.connectTimeoutMs,
        readTimeoutMs = playbackParams?.readTimeoutMs,
        exclusiveHlsMediaTag = exclusiveHlsMediaTag
    )
}

/**
 * Each let block wraps the result of the previous one, so the last wrapper added is the outermost
 * layer a request reaches first.
 */
internal fun createHlsFactoryDetailed(
    context: Context,
    transferListener: TransferListener? = null,
    secureParams: Map<String, String>? = null,
    preferredVideoHeight: Int = -1,
    preferredBitrate: Long = 0,
    resolutionRange: IntRange? = null,
    cacheId: String? = null,
    readFromCache: Boolean = false,
    writeToCache: Boolean = false,
    manifestResource: ManifestResource? = null,
    uriResolvers: List<ResolvingDataSource.Resolver>? = null,
    secureHlsDrm: EncryptedStreamSource? = null,
    contentProtection: List<ContentProtection>? = null,
    embeddingSubtitles: List<MediaText>? = null,
    features: Set<Feature> = Feature.defaultFeatures(),
    connectTimeoutMs: Int? = null,
    readTimeoutMs: Int? = null,
    exclusiveHlsMediaTag: Array<String>? = null
): DataSource.Factory {
    // Computed once and reused by both the template layer and the tracing layer at the end.
    val tracing = Feature.TRACE_PLAYBACK_START_TIME in features &&
            PlaybackTimeline.PLAYBACK_START_TIME.isStarted()

    val httpDataSourceFactory = run {
        // A null timeout falls back to 8000 ms, for connecting and for reading alike.
        val connectionTimeoutMillis = connectTimeoutMs ?: 8000
        val readTimeoutMillis = readTimeoutMs ?: 8000

        val userAgent = Player2.config().userAgent()
        val httpDataSourceFactory = createDataSourceFactory(
            userAgent,
            transferListener,
            connectionTimeoutMillis,
            readTimeoutMillis
        )
        // One shared single-thread executor serves every call, and the plain HTTP factory is
        // handed to Cronet as well.
        val cronetFactory = if (Feature.CRONET_SUPPORT in features) {
            cronetExecutor.let { executor ->
                createCronetDataSourceFactory(
                    context, executor, null,
                    transferListener, true,
                    connectionTimeoutMillis, readTimeoutMillis, false,
                    userAgent, httpDataSourceFactory
                )
            }
        } else null

        // Falls back to the plain HTTP factory when the Cronet feature is off or the Cronet
        // factory comes back null.
        cronetFactory ?: httpDataSourceFactory

    }.let { factory ->
        val transformers = arrayListOf<ResolvingDataSource.Resolver>()
        // Resolvers run in the order they are added: caller resolvers first, then the token
        // resolver, then query injection.
        uriResolvers?.also { transformers.addAll(uriResolvers) }
        contentProtection?.let { protections ->
            protections.find { it.drmType == DrmType.SECURE_LIVE_GDA || it.drmType == DrmType.SECURE_LIVE_SMP }?.also {
                // Only the first protection of either secure-live type is used; any later matches
                // are ignored.
                transformers.add(AkamaiTokenUriResolver(context, it))
            }
        }
        secureParams?.let {
            // The map is copied into a new HashMap, so later changes to the caller's map do not
            // reach the injector.
            transformers.add(QueryParamInjector(HashMap(it)))
        }
        // DefaultDataSourceFactory routes non-HTTP URIs itself and hands HTTP(S) to the transport
        // factory built above.
        ResolvingDataSource.Factory(
            DefaultDataSourceFactory(context, transferListener, factory),
            object : ResolvingDataSource.Resolver {
                // Folds the spec through every resolver in turn. With [A, B] the result is
                // B(A(spec)), and with none the spec is returned unchanged.
                override fun resolveDataSpec(spec: DataSpec): DataSpec = let {
                    var r = spec
                    if (transformers.isNotEmpty()) {
                        transformers.forEach { x -> r = x.resolveDataSpec(r) }
                    }
                    r
                }
            })
    }.let { factory ->
        if (Feature.HLS_TEMPLATE in features && manifestResource != null)
            // Added only when the HLS_TEMPLATE feature is on and a manifest resource exists.
            HlsTemplateDataSource.Factory(
                factory,
                manifestResource,
                clearQueryMapper(),
                tracing
            )
         else
            factory
    }.let {
        factory ->
        // Caching
        if (Feature.PLAYBACK_CACHE in features && cacheId != null && readFromCache) {
            // The cache layer needs the feature, a non-null cacheId and readFromCache together.
            // writeToCache alone never enables it and only sets how the cache factory writes.
            PlayerCacheUtils.createCacheDataSourceFactory(context, cacheId, factory, writeToCache)
        } else factory
    }.let { factory ->
        val textTransformer = ArrayList<Transformer<String>>()
        // Transformers are added in this order: exclusive tag filter, resolution range, subtitle
        // injection, variant preference, then the resolution adder.
        if (exclusiveHlsMediaTag != null) {
            textTransformer.add(ExclusiveMediaTagFilter(exclusiveHlsMediaTag))
        }

        // Filtering

        if (resolutionRange != null && resolutionRange.first < resolutionRange.last) {
            // Requires first < last, so a range like 720..720 or 1080..720 adds no filter.
            textTransformer.add(
                MasterPlaylistFilter.filterByResolutionRange(
                    resolutionRange.first,
                    resolutionRange.last
                )
            )
        }
        // Embedded subtitles
        if (!embeddingSubtitles.isNullOrEmpty()) {
            // Skipped for both a null and an empty subtitle list.
            textTransformer.add(MasterPlaylistFilter.subtitleInjector(embeddingSubtitles))
        }
        // Variant re-ordering
        if (Feature.HLS_MANIFEST_REORDER in features && preferredBitrate > 0) {
            // preferredBitrate defaults to 0, so reordering stays off unless a positive bitrate is
            // given along with the feature.
            textTransformer.add(MasterPlaylistFilter.preferVariant(preferredVideoHeight, preferredBitrate))
        }
        if (Feature.TRICK_AUDIO_INTO_VIDEO in features) {
            textTransformer.add(MasterPlaylistFilter.resolutionAdderFilter())
        }


        if (textTransformer.isNotEmpty()) {
            // Wraps only when at least one transformer was added, and restricts transforming to
            // playlist URIs through playlistUriFilter.
            TextTransformingDataSource.Factory(
                factory,
                UriFilter.playlistUriFilter,
                null,
                textTransformer
            )
        } else factory
    }.let { factory ->
        if (Feature.SHLS in features && secureHlsDrm != null)
            // Decryption needs both the SHLS feature and a non-null EncryptedStreamSource.
            DecryptingDataSource.DecryptingDataSourceFactory(factory, secureHlsDrm)
         else
            factory
    }.let { factory ->
        if (tracing)
            // The outermost layer when tracing is on, so HlsTrafficTracer gets events for requests
            // that pass through every layer below.
            EventForwardingDataSource.EventForwardingFactory(factory, HlsTrafficTracer())
        else
            factory
    }
    // This is the full wrapped chain, not the inner HTTP factory that shares its name.
    return httpDataSourceFactory
}

/**
 * Returns null when there is no URL template, so callers can skip the resolver entirely.
 */
private fun createTrackIdRewriter(urlTemplate: String?, multiTrackId: () -> String?): ResolvingDataSource.Resolver? {
    return urlTemplate?.let {
        TrackIdUriRewriter(it, multiTrackId)
    }
}

/**
 * Logs playlist text at verbose level and returns it unchanged.
 */
private fun DataSource.Factory.addLogTransformer(tag: String, masterOnly: Boolean = false): DataSource.Factory {
    return TextTransformingDataSource.Factory(
        this,
        UriFilter.playlistUriFilter,
        null,
        object : Transformer<String> {
            override fun apply(t: String): String {
                // With masterOnly set, only text containing #EXT-X-STREAM-INF, the HLS
                // master-playlist variant tag, is logged.
                if (!masterOnly || t.contains("#EXT-X-STREAM-INF")) {
                    Log.v(tag, t)
                }
                return t
            }
        }
    )
}

/**
 * The executor is created on first Cronet use and then shared by every factory built in this file.
 */
private val cronetExecutor by lazy { Executors.newSingleThreadExecutor() }

/**
 * Always returns the same ClearQueryMapper singleton.
 */
fun clearQueryMapper(): UriMapper<Uri, String> = ClearQueryMapper
