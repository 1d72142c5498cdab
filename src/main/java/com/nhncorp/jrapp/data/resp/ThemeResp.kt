/*
 * Gateway response with a list of ThemeData; totalCount defaults to 0.
 */
package com.nhncorp.jrapp.data.resp

import com.nhncorp.jrapp.data.ThemeData

class ThemeResp : GWResp() {
    var totalCount: Int = 0
    var datas: List<ThemeData>? = null
}
