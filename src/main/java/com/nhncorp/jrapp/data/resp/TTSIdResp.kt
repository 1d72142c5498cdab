package com.nhncorp.jrapp.data.resp

/**
 * The id of a synthesized voice, fetched next as audio.
 */
class TTSIdResp : GWResp() {
    var id: String? = null
}
