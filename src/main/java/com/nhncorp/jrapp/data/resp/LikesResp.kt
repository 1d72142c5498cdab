/*
 * Like states of many contents: for each content, its reactions, each with a reactionType, an
 * isReacted flag and a count, plus guestToken and timestamp.
 */
package com.nhncorp.jrapp.data.resp

class LikesResp : GWResp() {
    var guestToken: String? = null
    var timestamp: String? = null
    var contents: List<LikeContent>? = null

    class LikeContent {
        var contentsId: String? = null
        var reactions: List<Reaction>? = null
    }

    class Reaction {
        var reactionType: String? = null
        var isReacted: Boolean? = null
        var count: Int? = null
    }
}
