package com.naver.prismplayer

import com.naver.prismplayer.analytics.pcpt.model.PctModel
import com.naver.prismplayer.analytics.pcpt.model.PctModelWrapper
import com.naver.prismplayer.analytics.pcpt.model.PlayTime
import com.naver.prismplayer.api.strategy.GsonExclusionStrategy
import j.e.e.f_2
import j.e.e.g_2
import j.e.e.k_2
import j.e.e.t

internal val PT_GSON = g_2()
    .s(GsonExclusionStrategy())
    .e()
    .k(PctModel::class.java, k_2<PlayTime> { json, _, _ ->
        f_2().i(json, PlayTime::class.java)
    })
    .k(PctModel::class.java, t<PlayTime> { src, _, _ ->
        f_2().G(src)
    })
    .d()

internal var CachePreferences.gpop: String?
    get() = getString("gpop")
    set(value) {
        putString("gpop", value)
    }

/**
 * Any parse exception reads as null. A wrapper with an empty fullUrl, or whose data is not a
 * PlayTime with infos, also reads as null.
 */
internal var CachePreferences.playTime: PctModelWrapper?
    get() = runCatching<PctModelWrapper?> {
        getString("playTime")?.let { json ->
            PT_GSON.n(json, PctModelWrapper::class.java)?.takeIf { wrapper ->
                wrapper.fullUrl.isNotEmpty() && (wrapper.data as? PlayTime)?.infos?.isNotEmpty() == true
            }
        }
    }.getOrNull()
    set(value) {
        // Null is passed through to putString. A non-null value is written only when isPt is set;
        // otherwise the stored value is left unchanged.
        when {
            value == null -> putString("playTime", null)
            // A serialization failure is swallowed and nothing is written.
            value.isPt -> runCatching { putString("playTime", PT_GSON.z(value)) }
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
