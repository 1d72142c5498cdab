package com.nhncorp.jrapp.data

/**
 * A notice: appLink is a serviceNo (character), a themeNo (theme), comma-separated contentsNos
 * (video) or a URL (web); data is the item it links to, filled by the app.
 */
class NotiData {
    var notiSeq: Int? = null
    var type: String? = null
    var appLink: String? = null
    var contents: String? = null
    var data: ContentListable? = null

    companion object {
        const val TYPE_CHARACTER = "CHARACTER"
        const val TYPE_THEME = "THEME"
        const val TYPE_VIDEO = "VIDEO"
        const val TYPE_WEB = "WEB"
    }
}
