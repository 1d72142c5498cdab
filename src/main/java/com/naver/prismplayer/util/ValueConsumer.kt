/*
 * Declares a single callback that receives one value of type T.
 */
package com.naver.prismplayer.util

interface ValueConsumer<T> {
    fun accept(t: T)
}
