/*
 * Loads every child of a CompositeSource through the base loader on the io scheduler, then zips
 * the results into one Media. Other sources get the loader's default error. The merge keeps only
 * the video quality ids shared by the children, trims streams when needed, and returns the first
 * media rebuilt with all loaded medias as its children.
 */
package com.naver.prismplayer

import com.naver.prismplayer.util.io
import io.reactivex.Single
import io.reactivex.functions.Function

class CompositeLoader(
    private val baseLoader: MediaLoader2
) : MediaLoader2 {
    override fun load(
        source: MediaSource,
        param: MediaLoader2.LoadParams
    ): Single<Media> = when (source) {
        is CompositeSource -> source.sources.map {
            // Each child load is moved to the io scheduler, so the zip can wait on them in
            // parallel, and it emits results in the order of source.sources.
            baseLoader.load(it, param)
                .io()
        }.let { singles ->
            Single.zip(singles, MergeFunction.instance)
        }
        else -> MediaLoader2.LoaderDefaults.error()
    }

    private class MergeFunction : Function<Array<Any?>, Media> {

        companion object {
            val instance = MergeFunction()
        }

        /**
         * Zip hands the results over as Array<Any?>, and each entry is a Media from the base
         * loader.
         */
        @Suppress("UNCHECKED_CAST")
        override fun apply(response: Array<Any?>): Media = (response.toList() as List<Media>)
            .let { medias ->
                var qualityCount = 0

                LinkedHashSet<String>().apply {
                    medias.forEach {
                        // Duplicate ids in one media count toward qualityCount but collapse in the
                        // set.
                        val qualities = it.streams.map { it.videoQuality.id }

                        // The empty check acts as the test for the first media. If the running
                        // intersection becomes empty, the next media starts it again and resets
                        // qualityCount.
                        if (isEmpty()) {
                            qualityCount = qualities.size
                            addAll(qualities)
                        } else {
                            retainAll(qualities)
                        }
                    }
                }.let { intersectiveQualities ->
                    if (qualityCount != intersectiveQualities.size) {
                        medias.map { media ->
                            media.toBuilder()
                                .tracks(
                                    media.streams.filter { stream ->
                                        intersectiveQualities.contains(stream.videoQuality.id)
                                    }
                                )
                                .manifestResource(null)
                                .build()
                        }
                    } else {
                        medias
                    }
                }
            }.let {
                it[0].toBuilder().children(it).build()
            }
    }
}
