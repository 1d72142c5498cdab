package com.naver.prismplayer.ad

import com.naver.prismplayer.MediaSource

/**
 * [source] played with the ads of the ad server: [GladTaggingLoader] loads [next] and gives the
 * media an ad request carrying [adCallback].
 */
class AdMediaSource @JvmOverloads constructor(val source: MediaSource, val adCallback: Map<String, String?>? = null) :
    MediaSource(source.id, source.url, source.title, source.tag, source.extras, source.subject) {
    fun next(): MediaSource = source
}

typealias GladMediaSource = AdMediaSource

/** The product id the ad server is asked under; this app's SDK setup names none. */
internal val com.naver.prismplayer.playback.AppComponent.pid: String? get() = null
