/*
 * Turns a JSON object of named tracks, each mapping frame index strings to pixel boxes [left, top,
 * width, height], into rectangle tracks scaled to 0..1 of the frame. Frames are read in index
 * order until one is missing, and each is stamped at its index times the frame duration.
 */
package com.naver.prismplayer.multiview

import org.json.JSONObject

internal fun parseTracks(
    json: String,
    width: Int,
    height: Int,
    fps: Int = 30
): List<RectFTrack> {
    // Any exception yields an empty list, never a partial one.
    return runCatching {
        // Frame duration in microseconds.
        val duration = 1_000_000L / fps
        var now = 0L
        val result = mutableListOf<RectFTrack>()
        val root = JSONObject(json)

        root.keys().forEach { name ->
            result.add(RectFTrack(name))
        }

        var index = 0
        while (true) {
            val indexString = index.toString()
            // At 30 fps the duration is 33333 µs, so frame 3 lands at 99 ms.
            val ms = now / 1000
            var count = 0
            for (track in result) {
                val trackJsonObject = root.getJSONObject(track.name)
                // Breaking here leaves only the track loop; the short count then ends the outer
                // loop.
                val points = trackJsonObject.optJSONArray(indexString) ?: break
                val left = points.getLong(0)
                val top = points.getLong(1)
                val trackWidth = points.getLong(2)
                val trackHeight = points.getLong(3)
                track.add(
                    TimedRectF(
                        positionMs = ms,
                        left = left / width.toFloat(),
                        top = top / height.toFloat(),
                        right = trackWidth / width.toFloat() + left / width.toFloat(),
                        bottom = top / height.toFloat() + trackHeight / height.toFloat()
                    )
                )
                count++
            }
            // Stop at the first frame that is missing for any track.
            if (result.isEmpty() || count != result.size) {
                break
            }
            now += duration
            index++
        }
        result
    }.getOrDefault(emptyList())
}
