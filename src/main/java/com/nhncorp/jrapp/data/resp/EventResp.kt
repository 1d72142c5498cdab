/*
 * Gateway response for one event: its eventSeq, an icon URL and a link URL.
 */
package com.nhncorp.jrapp.data.resp

class EventResp : GWResp() {
    var eventSeq: Int? = null
    var iconUrl: String? = null
    var linkUrl: String? = null
}
