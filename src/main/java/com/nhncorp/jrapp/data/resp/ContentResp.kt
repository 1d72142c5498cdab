package com.nhncorp.jrapp.data.resp

import com.nhncorp.jrapp.data.MediaContentData

/**
 * A page of contents: datas fills the list from the requested offset, firstList from slot 0.
 */
class ContentResp : GWResp() {
    var totalCount: Int = 0
    var datas: List<MediaContentData>? = null
    var firstList: List<MediaContentData>? = null
}
