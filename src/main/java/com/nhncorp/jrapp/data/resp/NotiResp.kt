package com.nhncorp.jrapp.data.resp

import com.nhncorp.jrapp.data.NotiData

/**
 * The notices as the app keeps them: filled from the notice list and its combine call.
 */
class NotiResp : APIResp() {
    var notices: List<NotiData>? = null
}
