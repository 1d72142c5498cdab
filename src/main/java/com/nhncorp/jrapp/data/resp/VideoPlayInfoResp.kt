package com.nhncorp.jrapp.data.resp

/**
 * The play info of a video: HLS streams (played when present, with each "param" key appended to the
 * source) or progressive files by size. A non-blank errorCode is a failure. initialMills is stamped
 * by the app when the response arrives.
 */
class VideoPlayInfoResp : APIResp() {
    var errorCode: String? = null
    var initialMills: Long = 0L
    var duration: Long = 0L
    var videos: Videos? = null
    var streams: List<Stream>? = null

    class Videos {
        var list: List<Video>? = null
    }

    class Video {
        var source: String? = null
        var size: Long = 0L
        var encodingOption: EncodingOption = EncodingOption()
    }

    class EncodingOption {
        var height: Int = 0
    }

    class Stream {
        var source: String? = null
        var type: String? = null
        var keys: List<Key>? = null
    }

    class Key {
        var type: String? = null
        var name: String? = null
        var value: String? = null
    }

    class TrackingInfo
}
