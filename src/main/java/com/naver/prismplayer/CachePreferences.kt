/*
 * Stores player settings as string pairs in a private SharedPreferences file, wrapped in turn by
 * EntryMapper, LockedStore and CachedStore. The store opens lazily on first use, and opening it
 * runs migratePreferences whenever the saved "version" differs from VERSION. The player id and a
 * 32-byte cache secret are created on first read and written back, so later instances read the
 * saved values.
 */
package com.naver.prismplayer

import android.content.Context
import android.util.Base64
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.util.KeyValueMap
import java.security.SecureRandom
import java.util.UUID

class CachePreferences(context: Context) {

    companion object {
        private const val VERSION = "2"
    }

    /**
     * The application context is kept in place of the caller's context, with Player2's context
     * used when applicationContext is null.
     */
    private val context = context.applicationContext ?: Player2.instance.context

    private val pref: KeyValueMap<String, String> by lazy {
        openStore()
    }

    private val deviceUuid: String by lazy {
        getString("uuid") ?: UUID.randomUUID().toString().also { putString("uuid", it) }
    }

    /**
     * Saved with NO_WRAP Base64 and read back with DEFAULT decoding; a missing or empty entry
     * makes a new random key, which is saved before use.
     */
    private val secretKey by lazy {
        val value = getString("cacheSecretKey")
        if (!value.isNullOrEmpty()) {
            Base64.decode(value, Base64.DEFAULT)
        } else {
            val secret = ByteArray(32)
            SecureRandom().nextBytes(secret)
            putString("cacheSecretKey", Base64.encodeToString(secret, Base64.NO_WRAP))
            secret
        }
    }

    val cacheSecretKey get() = secretKey

    val playerId get() = deviceUuid

    /**
     * Reads as 0 when the entry is missing or not an integer.
     */
    var cacheVersion: Int
        get() = getString("cacheVersion")?.toIntOrNull() ?: 0
        set(value) {
            putString("cacheVersion", value.toString())
        }

    /**
     * Reads as null when the entry is missing or not an integer.
     */
    var group: Int?
        get() = getString("playerGroup")?.toIntOrNull()
        set(value) {
            // negative groups are not stored
            putString("playerGroup", if (value != null && value >= 0) {
                "$value"
            } else {
                null
            })
        }

    fun clear() {
        pref.clear()
        pref.sync()
    }

    fun getString(key: String): String? {
        return pref[key]
    }

    fun putString(key: String, value: String?) {
        pref.put(key, value)
    }

    private fun openStore(): KeyValueMap<String, String> {
        val source = context.getSharedPreferences("com.naver.prismplayer.pref", Context.MODE_PRIVATE)
            .let(::SharedPreferencesSource)
        val store = EntryMapper(source)
            .let(::LockedStore)
            .let(::CachedStore)
        // migrate stored values when the stored version differs from the current one
        val version = store["version"]
        // A fresh store (null) and one written under "1" both differ from "2", so each is migrated
        // once and then stamped with "2".
        if (version != VERSION) {
            migratePreferences(context, store, VERSION, version)
            store.put("version", VERSION)
        }
        return store
    }

}
