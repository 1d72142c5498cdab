/*
 * Adds string-backed CachePreferences properties for gpop, playTime and qoe, with playTime stored
 * as JSON through PT_GSON. Reading playTime turns any failure into null, and it also gives null
 * for entries that lack a fullUrl or play-time infos.
 */
package com.naver.prismplayer

import com.naver.prismplayer.analytics.pcpt.model.PctModel
import com.naver.prismplayer.analytics.pcpt.model.PctModelWrapper
import com.naver.prismplayer.analytics.pcpt.model.PlayTime
import com.naver.prismplayer.api.strategy.GsonExclusionStrategy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer

/**
 * Both adapters are registered for PctModel but act on PlayTime, so a PctModel field is read and
 * written as PlayTime by a plain Gson.
 */
internal val PT_GSON = GsonBuilder()
    .setExclusionStrategies(GsonExclusionStrategy())
    .disableHtmlEscaping()
    .registerTypeAdapter(PctModel::class.java, JsonDeserializer<PlayTime> { json, _, _ ->
        Gson().fromJson(json, PlayTime::class.java)
    })
    .registerTypeAdapter(PctModel::class.java, JsonSerializer<PlayTime> { src, _, _ ->
        Gson().toJsonTree(src)
    })
    .create()

internal var CachePreferences.gpop: String?
    get() = getString("gpop")
    set(value) {
        putString("gpop", value)
    }

internal var CachePreferences.playTime: PctModelWrapper?
    get() = runCatching<PctModelWrapper?> {
        getString("playTime")?.let { json ->
            PT_GSON.fromJson(json, PctModelWrapper::class.java)?.takeIf { wrapper ->
                wrapper.fullUrl.isNotEmpty() && (wrapper.data as? PlayTime)?.infos?.isNotEmpty() == true
            }
        }
    }.getOrNull()
    set(value) {
        // A null value clears the key, and a wrapper without isPt leaves the stored value
        // unchanged.
        when {
            value == null -> putString("playTime", null)
            // A serialization failure is caught, so the earlier value stays in place.
            value.isPt -> runCatching { putString("playTime", PT_GSON.toJson(value)) }
            else -> {
                //do nothing
            }
        }
    }

internal var CachePreferences.qoe: String?
    get() = getString("qoe")
    set(value) {
        putString("qoe", value)
    }
