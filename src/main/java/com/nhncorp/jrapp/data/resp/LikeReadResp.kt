package com.nhncorp.jrapp.data.resp

/**
 * The like state of one key: the token and timestamp a following like/unlike must send.
 */
class LikeReadResp : GWResp() {
    var guestToken: String? = null
    var timestamp: String? = null
}
