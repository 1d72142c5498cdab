package com.nhncorp.jrapp.data

/**
 * A video, audio or play content.
 */
class MediaContentData(
    contentsNo: String? = null,
    serviceNo: String? = null,
    modifyUrl: String? = null,
    serviceName: String? = null
) : ContentListable() {
    var rank: Int? = null
    var appYn: String? = null
    var appIconBackgroundColor: String? = null
    var objectUrl: String? = null

    init {
        this.contentsNo = contentsNo
        this.serviceNo = serviceNo
        this.modifyUrl = modifyUrl
        this.serviceName = serviceName
    }
}
