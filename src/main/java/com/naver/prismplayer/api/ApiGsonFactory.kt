/*
 * Builds the Gson used for API responses, registering EnumSerializer for LiveStatus and
 * UriSerializer for Uri. As a () -> Gson function object, it can serve directly as a lazy
 * initializer.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.naver.prismplayer.api.serializer.EnumSerializer
import com.naver.prismplayer.api.serializer.UriSerializer
import com.naver.prismplayer.live.LiveStatus

internal object ApiGsonFactory : () -> Gson {
    override fun invoke(): Gson = GsonBuilder()
        .registerTypeAdapter(LiveStatus::class.java, EnumSerializer(LiveStatus::class.java))
        .registerTypeAdapter(Uri::class.java, UriSerializer())
        .create()
}
