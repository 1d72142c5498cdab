package com.nhncorp.jrapp.data.resp

/**
 * The child's information kept by the server for the signed-in user; all null when none is kept.
 */
class ChildInfoResp : GWResp() {
    var name: String? = null
    var gender: Int? = null
    var birthday: Long? = null
}
