package com.naver.prismplayer.ad.ui

/** An error of an ad break (its request, its media or its rendering), handed to analytics. */
class AdError2 @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
