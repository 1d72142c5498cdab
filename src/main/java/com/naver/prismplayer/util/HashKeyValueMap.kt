/*
 * Backs KeyValueMap with a HashMap, where putting a null value removes the key instead of storing
 * null.
 */
package com.naver.prismplayer.util

class HashKeyValueMap<K, V> : KeyValueMap<K, V> {

    private val map = HashMap<K, V>()
    override fun get(key: K): V? = map[key]

    override fun clear() {
        map.clear()
    }

    override fun put(key: K, value: V?) {
        if (value == null) {
            map.remove(key)
        } else {
            map[key] = value
        }
    }

    /**
     * Builds a new list of pairs on each read, in the HashMap's iteration order.
     */
    override val entries: List<Pair<K, V>>
        get() = map.entries.map { Pair(it.key, it.value) }
}
