package com.nhncorp.jrapp.data.resp

/**
 * The contents numbers the user blocked.
 */
class BlockResp : GWResp() {
    var datas: List<String>? = null
}
