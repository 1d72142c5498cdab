package com.nhncorp.jrapp.data.request

/**
 * A request that failed for a reason other than the device clock; cause tells why.
 */
class RequestFailedException(cause: Throwable?) : Exception(cause)
