/*
 * Reads data.value from the JSON body with org.json. If the data object or its value key is
 * missing, getJSONObject or getString throws.
 */
package com.naver.prismplayer.api

import io.reactivex.functions.Function
import org.json.JSONObject

internal object SecureVodKeyParser : Function<HttpResponse, String> {
    override fun apply(response: HttpResponse): String {
        val jsonObject = JSONObject(response.body)
        return jsonObject.getJSONObject("data").getString("value")
    }
}
