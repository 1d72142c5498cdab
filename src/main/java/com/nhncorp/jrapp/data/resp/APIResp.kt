package com.nhncorp.jrapp.data.resp

/**
 * Base of every response. A body that carries "code" sets it; a response without a body gets the
 * HTTP status instead (see handleResponse), so the class keeps a public no-arg constructor.
 */
open class APIResp {
    var code: Int = 0
}
