package com.nhncorp.jrapp.play

import com.nhncorp.jrapp.data.resp.APIResp

/**
 * One server setting, e.g. key "CAMPAIGN_INTERVAL_SECONDS" with value "1800".
 */
class Settings : APIResp() {
    var key: String? = null
    var value: String? = null
}
