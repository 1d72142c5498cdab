package com.naver.prismplayer

/**
 * [source], whose loaded [Media] is passed through [converter] (see [overrideMedia]);
 * loaded by [SourceMappingLoader].
 */
class MappedSource(val source: MediaSource, val converter: (Media) -> Media) :
    MediaSource(source.id, source.url, source.title, source.tag, source.extras, source.subject)
