package com.nhncorp.jrapp.data.resp

import com.nhncorp.jrapp.data.MediaContentData

/**
 * The recommended contents of the home screen: the most played and the newest.
 */
class RecommendHomeResp : GWResp() {
    var popularList: List<MediaContentData>? = null
    var newList: List<MediaContentData>? = null
}
