/*
 * Gateway response with a list of ServiceData; totalCount defaults to 0.
 */
package com.nhncorp.jrapp.data.resp

import com.nhncorp.jrapp.data.ServiceData

class ServiceResp : GWResp() {
    var totalCount: Int = 0
    var datas: List<ServiceData>? = null
}
