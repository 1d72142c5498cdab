package com.nhncorp.jrapp.data.resp

/**
 * The player keys of a video: videoId and inKey open its play info; offset is where it starts in
 * the list around it.
 */
class VideoInfoResp : GWResp() {
    var videoId: String? = null
    var inKey: String? = null
    var offset: Int? = null
}
