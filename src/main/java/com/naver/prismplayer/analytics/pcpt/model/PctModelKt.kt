@file:JvmName("PctModelKt")

package com.naver.prismplayer.analytics.pcpt.model

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Callback Data 필드를 풀어헤쳐 JSON 에 직접 넣는다.
 * 숫자로 변환되는 값은 숫자로 넣고,
 * Array 로 쪼개지는 PlayTime 은 infos 의 각 항목에 넣는다.
 * */

internal fun PctModel.flatCallbackData(gson: Gson): String {
    fun addCallbackData(jsonObject: JsonObject, callbackData: Map<String, String>?) {
        // Flattened keys overwrite existing properties with the same name.
        jsonObject.remove("callbackData")
        callbackData?.forEach { (key, value) ->
            when (val number = value.toIntOrNull()) {
                null -> jsonObject.addProperty(key, value)
                else -> jsonObject.addProperty(key, number)
            }
        }
    }

    val jsonObject = gson.toJsonTree(this).asJsonObject
    if (this is PlayTime) {
        // Only the first info's callbackData is copied into every info. An empty infos list throws
        // here.
        val callbackData = (infos[0] as PlayTimeData).callbackData
        jsonObject.getAsJsonArray("infos").forEach {
            addCallbackData(it.asJsonObject, callbackData)
        }
    } else if (this is PlayCount) {
        addCallbackData(jsonObject, callbackData)
    }
    return jsonObject.toString()
}
