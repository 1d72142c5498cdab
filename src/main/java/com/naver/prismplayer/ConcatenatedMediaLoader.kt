/*
 * Builds one Media that plays several sources in sequence, taking them either from PlayInfo
 * objects or from other MediaLoaders. The choice of constructor fixes which one is set, and load
 * checks playInfos first. Both paths drop sources that have no streams and work out the
 * resolutions every remaining source offers. They then remove streams outside that set from each
 * source and concatenate the results, starting from the first.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.io
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.parseFixedStreamResolution
import com.naver.prismplayer.api.playinfo.toMedia
import com.naver.prismplayer.log.Logger
import io.reactivex.Single

class ConcatenatedMediaLoader private constructor() : MediaLoader {

    private var playInfos: Array<out PlayInfo>? = null

    private var loaders: Array<out MediaLoader>? = null

    constructor(loaders: Array<out MediaLoader>) : this() {
        this.loaders = loaders
    }

    constructor(playInfos: Array<out PlayInfo>) : this() {
        this.playInfos = playInfos
    }

    /**
     * The PlayInfo path converts in memory inside Single.create, emitting only if the subscriber
     * has not already disposed.
     */
    override fun load(): Single<Media> {
        return if (playInfos != null) {
            Single.create<Media> {
                if (!it.isDisposed) {
                    val filteredPlayInfoList = playInfos!!
                        .filter { !it.streams.isNullOrEmpty() }

                    val intersectSet = getResolutionIntersectSetByPlayInfo(filteredPlayInfoList)

                    it.onSuccess(
                        filteredPlayInfoList
                            .map { playInfo ->
                                playInfo.toMedia().filterByResolution(intersectSet)
                            }.mergeMedia()
                    )
                }
            }.io()
        } else {
            // zip subscribes to every loader on the io scheduler, emits once all succeed, and
            // fails if any one of them fails.
            Single.zip(
                loaders!!.map { it.load().io() }
            ) {
                // Media with empty streams are dropped first, so they don't empty the
                // intersection.
                val mediaList = it.map { it as Media }
                    .filter { it.streams?.isNotEmpty() == true }
                val intersectSet = mediaList.getResolutionIntersectSet()

                mediaList
                    .map { it.filterByResolution(intersectSet) }
                    .mergeMedia()
            }
        }
    }

    /**
     * The tag is cleared on every copy; a null set leaves the streams unchanged.
     */
    private fun Media.filterByResolution(resolutionSet: Set<Int>?) =
        buildUpon().tag(null).apply {
            if (resolutionSet != null) {
                streams(
                    streams.filter { stream ->
                        stream.videoQuality.resolution.run {
                            // Each stream whose resolution is dropped is logged.
                            val hasResolution = resolutionSet.contains(this)
                            if (!hasResolution) {
                                Logger.e("ConcatenatedMediaLoader", "filtered resolution - $this")
                            }

                            hasResolution
                        }
                    }
                )
            }
        }.build()

    /**
     * Example: streams at 360, 720 and 1080 followed by 360 and 720 give union {360, 720, 1080}
     * and intersection {360, 720}, so the 1080 stream is removed. A single media makes union equal
     * intersection, so the result is null.
     */
    private fun List<Media>.getResolutionIntersectSet(): Set<Int>? {
        var unionSet: Set<Int>? = null
        var intersectSet: Set<Int>? = null

        forEachIndexed { index, media ->
            val currentSet = media.streams.map {
                it.videoQuality.resolution
            }

            if (index == 0) {
                unionSet = currentSet.toSet()
                intersectSet = currentSet.toSet()
            } else {
                unionSet = unionSet!!.union(currentSet)
                intersectSet = intersectSet!!.intersect(currentSet)
            }
        }

        Logger.e("ConcatenatedMediaLoader", "getResolutionIntersectSet unionSet - $unionSet")
        Logger.e("ConcatenatedMediaLoader", "getResolutionIntersectSet intersectSet - $intersectSet")

        // null when every media offers the same resolutions, so nothing needs filtering
        return if (unionSet == intersectSet) {
            null
        } else {
            intersectSet
        }
    }

    private fun getResolutionIntersectSetByPlayInfo(list: List<PlayInfo>): Set<Int>? {
        var unionSet: Set<Int>? = null
        var intersectSet: Set<Int>? = null

        list.forEachIndexed { index, playInfo ->
            // resolution 0 is always part of each set
            val currentSet = playInfo.streams!![0].videos!!
                .map { parseFixedStreamResolution(it) }.toMutableList().apply {
                    add(0, 0)
                }

            if (index == 0) {
                unionSet = currentSet.toSet()
                intersectSet = currentSet.toSet()
            } else {
                unionSet = unionSet!!.union(currentSet)
                intersectSet = intersectSet!!.intersect(currentSet)
            }
        }

        Logger.e("ConcatenatedMediaLoader", "getResolutionIntersectSetByPlayInfo unionSet - $unionSet")
        Logger.e("ConcatenatedMediaLoader", "getResolutionIntersectSetByPlayInfo intersectSet - $intersectSet")

        return if (unionSet == intersectSet) {
            null
        } else {
            intersectSet
        }
    }

    /**
     * The first media's builder is the base, and the whole list, first included, is passed to
     * concatenate.
     */
    private fun List<Media>.mergeMedia(): Media {
        return this[0].buildUpon()
            .concatenate(this)
            .build()
    }

}
