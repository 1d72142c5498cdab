package com.nhncorp.jrapp.data.resp

import com.nhncorp.jrapp.data.DdadoriMetaData

/**
 * The faces of a "my face song": the user's own, else the default ones.
 */
class DdadoriMetaDataResp : GWResp() {
    var user: List<DdadoriMetaData>? = null
    var default: List<DdadoriMetaData>? = null
}
