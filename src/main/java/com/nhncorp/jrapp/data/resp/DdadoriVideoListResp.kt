/*
 * Gateway response whose datas holds a list of strings, null when absent.
 */
package com.nhncorp.jrapp.data.resp

class DdadoriVideoListResp : GWResp() {
    var datas: List<String>? = null
}
