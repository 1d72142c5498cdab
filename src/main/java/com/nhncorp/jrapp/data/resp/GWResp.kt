package com.nhncorp.jrapp.data.resp

/**
 * A response from the API gateway, whose error bodies carry an "errorCode" ("025": the device
 * clock is off).
 */
open class GWResp : APIResp()
