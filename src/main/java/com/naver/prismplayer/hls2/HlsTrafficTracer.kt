/*
 * Times how long each HLS request takes during playback startup by listening to data-source
 * events, and only while the playback-start timeline is running. onResponse opens one timeline
 * step per distinct last path segment and labels it by file type. onClose ends that step. For the
 * first .m3u8 seen, treated as the master playlist, onRead parses the streamed bytes and maps each
 * variant's label to its playlist line. Later media playlists are then labelled by their variant.
 * Calls must arrive in the order response, reads, close, because onRead relies on the key that the
 * latest onResponse set.
 */
package com.naver.prismplayer.hls2

import android.net.Uri
import app.hls.EventForwardingDataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.naver.prismplayer.util.PlaybackTimeline
import com.naver.prismplayer.util.substringBetween
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.text.NumberFormat
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale

internal class HlsTrafficTracer : EventForwardingDataSource.DataSourceEventListener {

    /**
     * Last path segments that already have a step; a repeated segment is never timed again, and
     * onClose ignores segments not in this set.
     */
    private val traced = LinkedHashSet<String>()
    private var masterManifest: String? = null

    /**
     * Variant label (resolution or bandwidth) mapped to the master-playlist line that followed its
     * #EXT-X-STREAM-INF tag, kept in insertion order.
     */
    private val playlistMap = LinkedHashMap<String, String>()

    private var uri: Uri = Uri.EMPTY
    private var lastPath: String = ""
    /**
     * Step key of the latest response; onRead parses bytes only while it equals "master.m3u8".
     */
    private var key: String = ""

    private val stepKeys = HashMap<String, String>()
    /**
     * Master-playlist bytes after the last newline read so far, held until their line is complete.
     */
    private var masterRemainder = ByteArray(0)
    /**
     * Label from a stream-info line whose following line has not been read yet.
     */
    private var masterLabel: String? = null

    private fun formatBytes(bytes: Long): String {
        val format = NumberFormat.getInstance(Locale.US)
        return format.format(bytes)
    }

    /**
     * Returns the first entry, in insertion order, whose line contains the path as a substring.
     */
    private fun findPlaylist(path: String): Pair<String, String>? {
        playlistMap.entries.forEach {
            if (it.value.contains(path)) return Pair(it.key, it.value)
        }
        return null
    }

    override fun onClose(uri: Uri?) {
        if (!PlaybackTimeline.PLAYBACK_START_TIME.isStarted()) return

        val path = (uri?.lastPathSegment ?: return).also {
            if (!traced.contains(it)) return
        }
        // A final line with no trailing newline is still sitting in masterRemainder; feeding one
        // newline makes onRead parse it before the step ends.
        if (path == masterManifest && masterRemainder.isNotEmpty()) onRead("\n".toByteArray(), 0, 1, 1)
        PlaybackTimeline.PLAYBACK_START_TIME.endStep(stepKeys.remove(path) ?: return)
    }

    override fun onResponse(dataSpec: DataSpec?, length: Long, responseHeaders: MutableMap<String, MutableList<String>>?) {
        if (!PlaybackTimeline.PLAYBACK_START_TIME.isStarted()) return
        val uri = dataSpec?.uri ?: return
        this.uri = uri

        val path = uri.lastPathSegment ?: return
        lastPath = path
        if (traced.contains(path)) return
        // Segments are keyed by US-grouped length plus the name's last 10 characters, e.g. 1234567
        // becomes "1,234,567 bytes.." followed by that tail.
        if (lastPath.endsWith(".ts") || lastPath.endsWith(".mp4")) {
            key = "${formatBytes(length)} bytes.." + lastPath.takeLast(10)
        } else if (lastPath.endsWith(".m3u8")) {
            // The first playlist seen is taken as the master; every later one is a media playlist.
            if (masterManifest == null) {
                masterManifest = lastPath
                key = "master.m3u8"
            } else {
                var playlist = findPlaylist(lastPath)
                key = playlist?.let { "${it.first}|playlist.m3u8" } ?: "playlist.m3u8"
            }
        } else {
            key = lastPath
        }
        PlaybackTimeline.PLAYBACK_START_TIME.startStep(key)
        stepKeys[path] = key
        traced.add(path)
    }

    override fun onRead(buffer: ByteArray?, offset: Int, length: Int, ret: Int) {
        if (!PlaybackTimeline.PLAYBACK_START_TIME.isStarted()) return
        // Maps each variant of the master playlist (by resolution, or bandwidth) to its playlist line.
        if (key == "master.m3u8" && buffer != null && ret > 0) {
            // An incomplete trailing line is carried over to the next read.
            val data = masterRemainder + buffer.copyOfRange(offset, offset + ret)
            // When no newline is present, lastIndexOf gives -1, so end is 0 and all data is
            // carried over.
            val end = data.lastIndexOf("\n".toByteArray()[0]) + 1
            masterRemainder = data.copyOfRange(end, data.size)
            val reader = BufferedReader(InputStreamReader(ByteArrayInputStream(data, 0, end)))
            var line: String?
            var bandwidth: String? = masterLabel
            var bps: String? = null
            while (reader.readLine().also { line = it } != null && line != null) {
                line!!.trim().let {
                    if (it.startsWith("#EXT-X-STREAM-INF:")) {
                        bandwidth = if (it.contains("RESOLUTION")) {
                            it.substringBetween("RESOLUTION=", ",")
                        } else {
                            it.substringBetween("BANDWIDTH=", ",")
                        }
                    } else {
                        // Whatever line follows a stream-info tag takes its pending label, and
                        // that label is mapped to this line below.
                        bandwidth?.also { bps = it }
                        bandwidth = null
                    }
                    bps?.also {
                        playlistMap[it] = line!!.trim()
                    }
                    bps = null
                }
            }
            // Carries a label whose following line has not arrived into the next read.
            masterLabel = bandwidth
            reader.close()
        }
    }
}
