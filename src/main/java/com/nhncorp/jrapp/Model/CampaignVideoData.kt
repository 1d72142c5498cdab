package com.nhncorp.jrapp.Model

import com.nhncorp.jrapp.data.resp.APIResp

/**
 * A campaign video, played between contents every campaign interval.
 */
class CampaignVideoData : APIResp() {
    var serviceNo: String? = null
    var contentsNo: String? = null
    var title: String? = null
    var thumbnailUrl: String? = null
    var playTime: Float = 0f
    var contentsType: String? = null
}
