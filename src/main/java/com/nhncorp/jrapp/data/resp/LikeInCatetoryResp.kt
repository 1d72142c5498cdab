package com.nhncorp.jrapp.data.resp

/**
 * A page of the user's likes in one category; the next page starts at nextTimestamp.
 */
class LikeInCatetoryResp : GWResp() {
    var totalCount: Int? = null
    var nextTimestamp: Long? = null
    var contents: List<LikeInCategoryData>? = null

    class LikeInCategoryData {
        var contentsId: String? = null
        var reactionType: String? = null
        var count: Int? = null
    }
}
