package com.nhncorp.jrapp.data.resp

import com.nhncorp.jrapp.data.MediaContentData

/**
 * The home's recommended contents together with the recently played ones.
 */
class RecommendCombineResp : GWResp() {
    var recents: List<MediaContentData>? = null
    var recommends: List<MediaContentData>? = null
}
