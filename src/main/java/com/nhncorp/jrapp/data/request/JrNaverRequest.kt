/*
 * Gives subclasses ready-built Retrofit instances that all use Gson conversion. Each instance is
 * bound to a gateway path or an external host, and to one of the OkHttp clients inherited from
 * GWNaverRequest. The enums pair each constant with a queryValue string.
 */
package com.nhncorp.jrapp.data.request

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class JrNaverRequest : GWNaverRequest() {

    protected val DUMMY_HOST = "http://dummy.url"

    /**
     * These are non-companion vals, so each subclass instance builds its own set when it is
     * constructed. The trailing slash on every path suffix matters because Retrofit rejects a base
     * URL whose path does not end in '/'.
     */
    protected val jrRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(GW_HOST_URL + "jrnaver/")
        .client(gwClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    protected val juniverRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(GW_HOST_URL + "juniver/")
        .client(gwClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    protected val jrNoCacheRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(GW_HOST_URL + "jrnaver_nocache/")
        .client(gwClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    protected val jrNewRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(GW_HOST_URL + "juniver/")
        .client(gwClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Shares the jrnaver/ base with jrRetrofit but uses gwShortTermClient, so calls made through
     * it get that client's settings instead of gwClient's.
     */
    protected val jrShortTermRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(GW_HOST_URL + "jrnaver/")
        .client(gwShortTermClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * acRetrofit and conversationRetrofit use noneGWClient and hosts outside GW_HOST_URL.
     */
    protected val acRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(AC_HOST_URL)
        .client(noneGWClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    protected val conversationRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(CONVERSATION_HOST_URL)
        .client(noneGWClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    protected val translationRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(GW_HOST_URL + "papago/")
        .client(gwClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    enum class SortType(var queryValue: String) {
        POPULAR("popular"),
        UPDATE("update"),
        SEASON("season"),
        ABC("abc"),
        RANDOM("random")
    }

    enum class ServiceCategoryType private constructor(var queryValue: String) {
        CHILDSHONG("001"),
        FORKTAIL("002"),
        TV("003"),
        ENGLISH("004"),
        KIDSENTER("005"),
        PLAY("010"),
        BBC_SPECIAL("003013"),
        UNKNOWN("   "),
        RECOMMEND("100")
    }

    enum class TypeList constructor(var queryValue: String) {
        AUDIO("AUDIO"),
        SERVICE("CHARACTER"),
        /**
         * Combined constants join their types with commas into one queryValue; for example,
         * SERVICE_AUDIO yields "CHARACTER,AUDIO", since SERVICE maps to CHARACTER.
         */
        SERVICE_AUDIO("CHARACTER,AUDIO"),
        SERVICE_AUDIO_PLAY("CHARACTER,AUDIO,PLAY"),
        THEME("THEME"),
        THEME_AUDIO("THEME,AUDIO"),
        VIDEO("VIDEO"),
        VIDEO_AUDIO("VIDEO,AUDIO"),
        VIDEO_PLAY("VIDEO,PLAY"),
        VIDEO_GROUP_VIDEO("VIDEO,GROUP_VIDEO"),
        VIDEO_AUDIO_PLAY("VIDEO,AUDIO,PLAY"),
        INTERACTIVE_PLAY("PLAY"),
        SERVICE_PLAY("CHARACTER,PLAY"),
        GROUP_VIDEO("GROUP_VIDEO"),
        ALL_MEDIA_CONTENTS("VIDEO,AUDIO,PLAY,GROUP_VIDEO"),
        ALL_VIDEO_CONTENTS("VIDEO,AUDIO,GROUP_VIDEO"),
        MY_SKETCHBOOK("MY_SKETCHBOOK"),
        AR_CONTENT("AR_CONTENT")
    }
}
