/*
 * Unwraps a MappedSource, loads its inner source with the wrapped loader and applies the source's
 * converter to the result; other sources go straight to that loader.
 */
package com.naver.prismplayer

import io.reactivex.Single

/**
 * [MappedSource]에 대한 로딩을 수행한다.
 */
class SourceMappingLoader(
        private val baseLoader: MediaLoader2
) : MediaLoader2 {
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        return when (source) {
            is MappedSource -> baseLoader.load(source.source, param)
                    .map { source.converter(it) }
            else -> baseLoader.load(source, param)
        }
    }
}
