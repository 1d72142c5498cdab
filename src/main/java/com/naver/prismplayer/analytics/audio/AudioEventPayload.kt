package com.naver.prismplayer.analytics.audio

/**
 * Body of one audio event-log request: the event bodies sent together.
 */
data class AudioEventPayload(val bodies: List<Any>)
