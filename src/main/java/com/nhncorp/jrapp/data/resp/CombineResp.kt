package com.nhncorp.jrapp.data.resp

import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.ThemeData

/**
 * Characters, themes and contents asked for by number in one call.
 */
open class CombineResp : GWResp() {
    var characters: List<ServiceData>? = null
    var themeList: List<ThemeData>? = null
    var contents: List<MediaContentData>? = null
}
