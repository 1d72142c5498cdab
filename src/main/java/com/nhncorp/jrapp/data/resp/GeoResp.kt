package com.nhncorp.jrapp.data.resp

/**
 * Where the device is: a country code and its position.
 */
class GeoResp : APIResp() {
    var geocode: String? = null
    var lat: String? = null
    var lng: String? = null
}
