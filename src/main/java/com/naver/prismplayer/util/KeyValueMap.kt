/*
 * Defines a key-value store whose putAll copies entries one by one through put.
 */
package com.naver.prismplayer.util

interface KeyValueMap<K, V> {

    operator fun get(key: K): V?

    fun clear()

    fun put(key: K, value: V?)

    fun putAll(map: KeyValueMap<K, V>) {
        map.entries.forEach { put(it.first, it.second) }
    }

    val entries: List<Pair<K, V>>

}
