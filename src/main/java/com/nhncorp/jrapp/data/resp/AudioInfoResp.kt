/*
 * Gateway response fields for an audio: its id, an offset and an errorCode.
 */
package com.nhncorp.jrapp.data.resp

class AudioInfoResp : GWResp() {
    var errorCode: String? = null
    var offset: Int? = null
    var audioId: String? = null
}
