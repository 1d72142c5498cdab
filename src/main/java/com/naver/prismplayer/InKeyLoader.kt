/*
 * Declares an asynchronous step that turns one VodMediaSource into another.
 */
package com.naver.prismplayer

import io.reactivex.Single

/**
 * inKey loader
 */
interface InKeyLoader {

    fun load(source: VodMediaSource): Single<VodMediaSource>
}
