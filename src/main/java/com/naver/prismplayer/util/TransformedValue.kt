/*
 * Stores a raw value under a lock; every read passes it through the getter, and getAndSet returns
 * the transformed old value.
 */
package com.naver.prismplayer.util

internal class TransformedValue<T>(
    private var value: T,
    private val getter: (T) -> T = { it }
) {

    @Synchronized
    fun get(): T = getter(value)

    @Synchronized
    fun getAndSet(value: T): T {
        return getter(this.value).also {
            this.value = value
        }
    }

    @Synchronized
    fun set(value: T) {
        this.value = value
    }
}
