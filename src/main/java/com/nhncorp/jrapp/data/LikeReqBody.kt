package com.nhncorp.jrapp.data

/**
 * The body of a like or unlike: the category and the token/timestamp read before.
 */
class LikeReqBody(val categoryId: String, val guestToken: String?, val timestamp: Long)
