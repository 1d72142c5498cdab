/*
 * Lists the HLS playlists, encryption keys and media segments to download, then limits the .ts
 * segments to a time window. create builds a downloader for one stream key from a DownloadSource.
 * The SegmentDownloader base calls getSegments, which loads each media playlist through
 * loadPlaylist and queues its entries through addSegment. It then filters the .ts entries by start
 * time against position and durationMs. Every DataSpec takes its cache key from CacheKeys.cacheKey
 * with the shared id, so all entries are cached under keys tied to that id.
 */
package media.hls.download

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.SegmentDownloader
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.ParsingLoadable
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.UriUtil
import download.cache.CacheKeys
import download.cache.DownloadSource
import com.google.common.base.Ascii
import java.io.IOException

/**
 * A downloader for HLS streams.
 *
 * Playlists, keys and segments other than .ts are always downloaded. Of the .ts segments only
 * those around the range that starts at [position] and lasts [durationMs] are kept.
 */
internal class HlsDownloader private constructor(id: String, position: Long, durationMs: Long, playlistUri: Uri?, streamKeys: List<StreamKey>, constructorHelper: CacheDataSource.Factory) : SegmentDownloader<HlsPlaylist>(
        MediaItem.Builder().setUri(playlistUri).setStreamKeys(streamKeys).build(), HlsPlaylistParser(), constructorHelper, Runnable::run) {

    /**
     * Passed with each URI to CacheKeys.cacheKey, so every cache entry this downloader writes is
     * keyed by it.
     */
    private val id: String
    /**
     * Window start in milliseconds; getSegments converts it to microseconds.
     */
    private val position: Long
    private val durationMs: Long

    init {
        this.id = id
        this.position = position
        this.durationMs = durationMs
    }

    /**
     * Gives callers access to the companion's loadPlaylist, so they can parse a playlist with
     * their own DataSource without starting a download.
     */
    @Throws(IOException::class)
    fun loadManifest(dataSource: DataSource, dataSpec: DataSpec): HlsPlaylist {
        return loadPlaylist(dataSource, dataSpec)
    }

    @Throws(IOException::class)
    override fun getSegments(dataSource: DataSource, playlist: HlsPlaylist, allowIncompleteList: Boolean): List<SegmentDownloader.Segment> {
        val mediaPlaylistDataSpecs: MutableList<DataSpec> = ArrayList()
        // A master playlist contributes one DataSpec per media playlist URL. A media playlist is
        // fetched again from its own baseUri.
        if (playlist is HlsMasterPlaylist) {
            addDataSpecs(playlist.mediaPlaylistUrls, mediaPlaylistDataSpecs)
        } else {
            mediaPlaylistDataSpecs.add(createDataSpec(Uri.parse(playlist.baseUri)))
        }
        val segments: MutableList<SegmentDownloader.Segment> = ArrayList()
        // Shared across all media playlists, so a key URI used by several playlists is queued only
        // once.
        val seenEncryptionKeyUris: HashSet<Uri> = HashSet()
        for (mediaPlaylistDataSpec in mediaPlaylistDataSpecs) {
            // The playlist entry is queued with start time 0, ahead of its own segments.
            segments.add(SegmentDownloader.Segment(0, mediaPlaylistDataSpec))
            val mediaPlaylist: HlsMediaPlaylist
            var lastInitSegment: HlsMediaPlaylist.Segment? = null
            try {
                mediaPlaylist = loadPlaylist(dataSource, mediaPlaylistDataSpec) as HlsMediaPlaylist
            } catch (e: IOException) {
                // The playlist's own entry added above stays in the list even when the playlist
                // cannot be loaded.
                if (allowIncompleteList) {
                    continue
                } else {
                    throw e
                }
            }
            val segmentCount: Int = mediaPlaylist.segments.size
            for (i in 0 until segmentCount) {
                val segment: HlsMediaPlaylist.Segment = mediaPlaylist.segments.get(i)
                val initSegment: HlsMediaPlaylist.Segment? = segment.initializationSegment
                // A run of segments sharing one initialization segment queues it only once. It is
                // queued again only when a different one appears.
                if (initSegment != null && initSegment != lastInitSegment) {
                    lastInitSegment = initSegment
                    addSegment(mediaPlaylist, initSegment, seenEncryptionKeyUris, segments)
                }
                addSegment(mediaPlaylist, segment, seenEncryptionKeyUris, segments)
            }
        }

        // The loop below keeps every non-.ts entry in order. It skips .ts entries until the first
        // one whose start offset is greater than from, then keeps that one together with the .ts
        // entry just before it.
        val from = C.msToUs(position)
        // Example: position 10000 and durationMs 5000 give from 10000000 and length 5000000. With
        // .ts starts at 0, 6, 12 and 18 s, the 12 s entry is the first to start after from, so the
        // 6 s and 12 s entries are added. At 18 s the condition 15 ≤ 18 ends the loop.
        val length = C.msToUs(durationMs)
        // A copy is taken so that segments can be cleared and refilled in the original order.
        val mutableList = segments.toMutableList()
        var isKeySearched = false
        var lastTsSegment: SegmentDownloader.Segment? = null
        segments.clear()
        for (i in mutableList.indices) {
            val segment = mutableList[i]
            val path = segment.dataSpec.uri.path
            if (path == null) {
                segments.add(segment)
                continue
            }
            // Lower-casing lets an upper-case .TS extension match as well.
            val fileName = Ascii.toLowerCase(path)
            if (fileName == null || !fileName.endsWith(".ts")) {
                segments.add(segment)
                continue
            }
            // If no .ts entry starts after from, no .ts entry is kept. If from equals a segment's
            // start time, that segment is kept as the previous one.
            if (!isKeySearched) {
                if (from < segment.startTimeUs) {
                    // Null when the very first .ts entry already starts after from.
                    lastTsSegment?.let { segments.add(it) }
                    isKeySearched = true
                    segments.add(segment)
                }
                lastTsSegment = segment
                continue
            } else if (from + length <= segment.startTimeUs) {
                break
            }
            segments.add(segment)
        }
        return segments
    }

    private fun addDataSpecs(mediaPlaylistUrls: List<Uri>, out: MutableList<DataSpec>) {
        for (mediaPlaylistUrl in mediaPlaylistUrls) {
            out.add(createDataSpec(mediaPlaylistUrl))
        }
    }

    /**
     * The key entry and the media entry share one start offset: the playlist start plus the
     * segment's relative start. HashSet.add returns false for a URI already seen, which skips
     * repeated keys.
     */
    private fun addSegment(mediaPlaylist: HlsMediaPlaylist, segment: HlsMediaPlaylist.Segment, seenEncryptionKeyUris: HashSet<Uri>, out: MutableList<SegmentDownloader.Segment>) {
        val baseUri: String = mediaPlaylist.baseUri
        val startOffset: Long = mediaPlaylist.startTimeUs + segment.relativeStartTimeUs
        if (segment.fullSegmentEncryptionKeyUri != null) {
            val keyUri: Uri = UriUtil.resolveToUri(baseUri, segment.fullSegmentEncryptionKeyUri)
            if (seenEncryptionKeyUris.add(keyUri)) {
                out.add(SegmentDownloader.Segment(startOffset, createDataSpec(keyUri)))
            }
        }
        val segmentUri: Uri = UriUtil.resolveToUri(baseUri, segment.url)
        val key: String? = CacheKeys.cacheKey(segmentUri, id)
        // Carries the segment's byte range from the playlist, so a sub-range of a shared file is
        // fetched alone.
        out.add(SegmentDownloader.Segment(startOffset, DataSpec(segmentUri, segment.byteRangeOffset, segment.byteRangeLength, key)))
    }

    /**
     * Requests the whole resource: offset 0 and length -1, which means unbounded.
     */
    private fun createDataSpec(uri: Uri): DataSpec {
        return DataSpec(uri, 0, -1, CacheKeys.cacheKey(uri, id), 1)
    }

    companion object {
        /**
         * Each call uses a new parser. Load or parse failures surface as IOException, which
         * getSegments either skips or rethrows.
         */
        @Throws(IOException::class)
        private fun loadPlaylist(dataSource: DataSource, dataSpec: DataSpec): HlsPlaylist {
            // 4 is the manifest data type
            return ParsingLoadable.load(dataSource, HlsPlaylistParser(), dataSpec, 4)
        }

        /**
         * The single StreamKey with group 0 and source.trackIndex limits the download to that
         * track. source.duration is used as the window length in milliseconds.
         */
        fun create(source: DownloadSource): HlsDownloader {
            return HlsDownloader(
                    id = source.id,
                    position = source.position,
                    durationMs = source.duration,
                    playlistUri = source.uri,
                    streamKeys = listOf(StreamKey(0, source.trackIndex)),
                    constructorHelper = source.constructorHelper)
        }
    }
}
