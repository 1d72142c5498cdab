package com.naver.prismplayer

import android.content.SharedPreferences
import com.naver.prismplayer.util.KeyValueMap

/** The string entries of [prefs]; a null value removes the key. */
internal class SharedPreferencesSource(private val prefs: SharedPreferences) : KeyValueMap<String, String> {
    override fun get(key: String): String? = prefs.getString(key, null)

    override fun clear() {
        prefs.edit().clear().apply()
    }

    override fun put(key: String, value: String?) {
        prefs.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }

    override val entries: List<Pair<String, String>>
        get() = prefs.all.mapNotNull { (key, value) -> (value as? String)?.let { key to it } }
}

/** The entries of [source] as they are stored. */
internal class EntryMapper(source: KeyValueMap<String, String>) : KeyValueMap<String, String> by source

/** [baseMap] with each value read kept in memory, so a key is read from it once. */
internal class CachedStore(private val baseMap: KeyValueMap<String, String>) : KeyValueMap<String, String> {
    private val cache = HashMap<String, String?>()

    @Synchronized
    override fun get(key: String): String? =
        if (cache.containsKey(key)) cache[key] else baseMap[key].also { cache[key] = it }

    @Synchronized
    override fun clear() {
        cache.clear()
        baseMap.clear()
    }

    @Synchronized
    override fun put(key: String, value: String?) {
        cache[key] = value
        baseMap.put(key, value)
    }

    override val entries: List<Pair<String, String>> get() = baseMap.entries
}
