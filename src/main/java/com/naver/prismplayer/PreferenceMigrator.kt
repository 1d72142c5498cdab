/*
 * Copies every entry from a legacy shared preferences file into the given map and then empties
 * that file. This happens only for current version "2" with no previous version. runCatching
 * swallows any failure.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.util.KeyValueMap

fun migratePreferences(
    context: Context,
    preferences: KeyValueMap<String, String>,
    currentVersion: String,
    previousVersion: String?
) {
    @Suppress("MoveVariableDeclarationIntoWhen")
    val version = currentVersion
    when (version) {
        "2" -> if (previousVersion == null) {
            runCatching {
                context.getSharedPreferences("NeonPlayerPreference", Context.MODE_PRIVATE).run {
                    all.forEach {
                        Logger.e("PlayerPreference", "migrate to $currentVersion | ${it.key} : ${it.value}")

                        // Values are stored as strings, and null values stay null.
                        preferences.put(it.key, it.value?.toString())
                    }
                    // The old file is cleared only after all entries are copied.
                    edit().clear().apply()
                }
            }
        }
    }
}

fun KeyValueMap<String, String>.sync() {
    // A null is written under a reserved key as a sync signal, and no data entry is written.
    put("AsyncPreferenceMap.SYNC", null)
}
