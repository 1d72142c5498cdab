package com.nhncorp.jrapp.Model

import com.nhncorp.jrapp.data.SketchbookData
import com.nhncorp.jrapp.data.resp.GWResp

/**
 * A page of the user's sketchbook drawings.
 */
class SketchbookModel : GWResp() {
    var totalCount: Int? = null
    var datas: List<SketchbookData>? = null
}
