/*
 * Wraps the app's search and dialog HTTP endpoints as Retrofit calls that settle Kovenant
 * deferreds. Each public method builds a SearchAPI proxy, starts an asynchronous call with enqueue
 * and returns at once, so the caller sees the outcome only through the Deferred it passed in. The
 * search methods use jrRetrofit, while conversation uses conversationRetrofit. Retrofit invokes
 * exactly one of onResponse or onFailure per call, and each branch either resolves or rejects, so
 * every deferred is settled exactly once.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.ConversationResp
import com.nhncorp.jrapp.data.resp.SearchCombineResp
import com.nhncorp.jrapp.data.resp.ServiceResp
import com.nhncorp.jrapp.data.resp.ThemeResp
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Singleton with no fields of its own, so concurrent calls share only the Retrofit instances they
 * read.
 */
object SearchRequest : JrNaverRequest() {

    interface SearchAPI {
        /**
         * The wrappers never pass contentsType, so the default is always sent. For example,
         * searchContent("cat") requests v2/search/contents?q=cat&contentsTypeList= followed by
         * VIDEO's queryValue.
         */
        @GET("v2/search/contents")
        fun searchContent(
            @Query("q") keyword: String,
            @Query("offset") offset: Int?,
            @Query("listSize") listSize: Int?,
            @Query("age") ageLimit: Int?,
            @Query("contentsTypeList") contentsType: String = TypeList.VIDEO.queryValue
        ): Call<ContentResp>

        /**
         * Same endpoint as searchContent; only the default contentsTypeList differs.
         */
        @GET("v2/search/contents")
        fun searchInteractiveContent(
            @Query("q") keyword: String,
            @Query("offset") offset: Int?,
            @Query("listSize") listSize: Int?,
            @Query("age") ageLimit: Int?,
            @Query("contentsTypeList") contentsType: String = TypeList.INTERACTIVE_PLAY.queryValue
        ): Call<ContentResp>

        /**
         * Same endpoint again, narrowed to AUDIO by its default type list.
         */
        @GET("v2/search/contents")
        fun searchAudioContent(
            @Query("q") keyword: String,
            @Query("offset") offset: Int?,
            @Query("listSize") listSize: Int?,
            @Query("age") ageLimit: Int?,
            @Query("contentsTypeList") contentsType: String = TypeList.AUDIO.queryValue
        ): Call<ContentResp>

        /**
         * Character search returns ServiceResp and filters by serviceTypeList instead of
         * contentsTypeList.
         */
        @GET("v2/search/characters")
        fun searchCharacter(
            @Query("q") keyword: String,
            @Query("offset") offset: Int?,
            @Query("listSize") listSize: Int?,
            @Query("age") ageLimit: Int?,
            @Query("serviceTypeList") serviceType: String = TypeList.SERVICE_AUDIO.queryValue
        ): Call<ServiceResp>

        /**
         * The leading slash makes Retrofit replace any path in the base URL, keeping only the
         * host. Age is non-nullable, so it is always sent, and userid falls back to its default
         * unless a caller supplies one.
         */
        @GET("/jrndialog")
        fun conversation(
            @Query("age") age: Int,
            @Query("userid") userid: String? = "USER_ID_PLACEHOLDER",
            @Query("query") query: String
        ) : Call<ConversationResp>

        /**
         * Theme search filters by themeTypeList and returns ThemeResp.
         */
        @GET("v2/search/themeList")
        fun searchTheme(
            @Query("q") keyword: String,
            @Query("offset") offset: Int?,
            @Query("listSize") listSize: Int?,
            @Query("age") ageLimit: Int?,
            @Query("themeTypeList") themeType: String = TypeList.THEME_AUDIO.queryValue
        ): Call<ThemeResp>

        /**
         * One request carries all three type lists, so a single response covers contents, services
         * and themes.
         */
        @GET("v2/search/combine")
        fun searchCombine(
            @Query("q") keyword: String,
            @Query("offset") offset: Int?,
            @Query("listSize") listSize: Int?,
            @Query("age") ageLimit: Int?,
            @Query("contentsTypeList") contentsType: String = TypeList.VIDEO_AUDIO_PLAY.queryValue,
            @Query("serviceTypeList") serviceType: String = TypeList.SERVICE_AUDIO_PLAY.queryValue,
            @Query("themeTypeList") themeType: String = TypeList.THEME_AUDIO.queryValue
        ): Call<SearchCombineResp>
    }

    /**
     * Each value equals the final path segment of one of the search endpoints above.
     */
    enum class SearchType(val typeValue: String) {
        THEME("themeList"),
        CHARACTER("characters"),
        CONTENT("contents"),
        COMBINE("combine")
    }

    /**
     * Sends the query to the dialog endpoint with the stored user age and settles deferred with
     * the reply.
     */
    fun conversation(query:String, deferred: Deferred<ConversationResp, Exception>) {
        val service = conversationRetrofit.create(SearchAPI::class.java)

        // Age is read from preferences on every call, so a changed age applies to the next
        // request. query is passed by name because userid sits between it and age.
        val call = service.conversation(JrNaverPref.getUserAge(), query = query)

        call.enqueue(object : Callback<ConversationResp> {
            override fun onResponse(call: Call<ConversationResp>, response: Response<ConversationResp>) {
                val body = response.body()
                // isSuccessful covers only 2xx codes. A 2xx with no body, such as a 204, is also
                // rejected, with an HttpException wrapping the response so the caller can read the
                // status code.
                if (response.isSuccessful && body != null) deferred.resolve(body) else deferred.reject(HttpException(response))
            }

            override fun onFailure(call: Call<ConversationResp>, t: Throwable) {
                // The deferred's failure type is Exception. Network failures such as IOException
                // pass through unchanged, and other Throwables, such as Errors, are wrapped.
                deferred.reject(if (t is Exception) t else Exception(t))
            }
        })
    }

    /**
     * With offset, listSize and ageLimit left at their null defaults, the request carries only q
     * and the type list.
     */
    fun searchContent(
        keyword: String,
        offset: Int? = null,
        listSize: Int? = null,
        ageLimit: Int? = null,
        deferred: Deferred<ContentResp, Exception>
    ) {

        // A fresh proxy is created on each call rather than cached in the object.
        val service = jrRetrofit.create(SearchAPI::class.java)

        val call = service.searchContent(
            keyword = keyword,
            offset = offset,
            listSize = listSize,
            ageLimit = ageLimit
        )

        // Same settle rule as conversation: resolve only on a 2xx with a body, and reject
        // otherwise.
        call.enqueue(object : Callback<ContentResp> {
            override fun onResponse(call: Call<ContentResp>, response: Response<ContentResp>) {
                val body = response.body()
                if (response.isSuccessful && body != null) deferred.resolve(body) else deferred.reject(HttpException(response))
            }

            override fun onFailure(call: Call<ContentResp>, t: Throwable) {
                deferred.reject(if (t is Exception) t else Exception(t))
            }
        })
    }

    /**
     * Mirrors searchContent but routes to the interactive-play variant, returning the same
     * ContentResp type.
     */
    fun searchInteractiveContent(
        keyword: String,
        offset: Int? = null,
        listSize: Int? = null,
        ageLimit: Int? = null,
        deferred: Deferred<ContentResp, Exception>
    ) {

        val service = jrRetrofit.create(SearchAPI::class.java)

        val call = service.searchInteractiveContent(
            keyword = keyword,
            offset = offset,
            listSize = listSize,
            ageLimit = ageLimit
        )

        // Enqueue returns immediately, so this method finishes before the deferred is settled.
        call.enqueue(object : Callback<ContentResp> {
            override fun onResponse(call: Call<ContentResp>, response: Response<ContentResp>) {
                val body = response.body()
                if (response.isSuccessful && body != null) deferred.resolve(body) else deferred.reject(HttpException(response))
            }

            override fun onFailure(call: Call<ContentResp>, t: Throwable) {
                deferred.reject(if (t is Exception) t else Exception(t))
            }
        })
    }

    /**
     * Audio-only content search with the same parameters and settlement as searchContent.
     */
    fun searchAudioContent(
        keyword: String,
        offset: Int? = null,
        listSize: Int? = null,
        ageLimit: Int? = null,
        deferred: Deferred<ContentResp, Exception>
    ) {

        val service = jrRetrofit.create(SearchAPI::class.java)

        val call = service.searchAudioContent(
            keyword = keyword,
            offset = offset,
            listSize = listSize,
            ageLimit = ageLimit
        )

        // A missing body on success rejects rather than resolving with null, because the
        // deferred's value type is non-null.
        call.enqueue(object : Callback<ContentResp> {
            override fun onResponse(call: Call<ContentResp>, response: Response<ContentResp>) {
                val body = response.body()
                if (response.isSuccessful && body != null) deferred.resolve(body) else deferred.reject(HttpException(response))
            }

            override fun onFailure(call: Call<ContentResp>, t: Throwable) {
                deferred.reject(if (t is Exception) t else Exception(t))
            }
        })
    }

    /**
     * Unlike the content searches, offset has no default here, so callers must pass it explicitly,
     * although null is still accepted and omits the parameter.
     */
    fun searchCharacter(
        keyword: String,
        offset: Int?,
        listSize: Int? = null,
        ageLimit: Int? = null,
        deferred: Deferred<ServiceResp, Exception>
    ) {
        val service = jrRetrofit.create(SearchAPI::class.java)

        val call = service.searchCharacter(
            keyword = keyword,
            offset = offset,
            listSize = listSize,
            ageLimit = ageLimit
        )

        // Rejections carry either an HttpException or the transport exception from onFailure.
        call.enqueue(object : Callback<ServiceResp> {
            override fun onResponse(call: Call<ServiceResp>, response: Response<ServiceResp>) {
                val body = response.body()
                if (response.isSuccessful && body != null) deferred.resolve(body) else deferred.reject(HttpException(response))
            }

            override fun onFailure(call: Call<ServiceResp>, t: Throwable) {
                deferred.reject(if (t is Exception) t else Exception(t))
            }
        })
    }

    /**
     * offset must be supplied, as in searchCharacter, while listSize and ageLimit may be omitted.
     */
    fun searchTheme(
        keyword: String,
        offset: Int?,
        listSize: Int? = null,
        ageLimit: Int? = null,
        deferred: Deferred<ThemeResp, Exception>
    ) {
        val service = jrRetrofit.create(SearchAPI::class.java)

        val call = service.searchTheme(
            keyword = keyword,
            offset = offset,
            listSize = listSize,
            ageLimit = ageLimit
        )

        // Settles the theme deferred using the same success test as the other searches.
        call.enqueue(object : Callback<ThemeResp> {
            override fun onResponse(call: Call<ThemeResp>, response: Response<ThemeResp>) {
                val body = response.body()
                if (response.isSuccessful && body != null) deferred.resolve(body) else deferred.reject(HttpException(response))
            }

            override fun onFailure(call: Call<ThemeResp>, t: Throwable) {
                deferred.reject(if (t is Exception) t else Exception(t))
            }
        })
    }

    /**
     * listSize defaults to 50 here rather than null, so a page size is sent unless the caller
     * passes null explicitly. For example, searchCombine("cat", null, deferred = d) sends
     * q=cat&listSize=50 plus the three type lists.
     */
    fun searchCombine(
        keyword: String,
        offset: Int?,
        listSize:Int? = 50,
        ageLimit: Int? = null,
        deferred: Deferred<SearchCombineResp, Exception>
    ) {
        val service = jrRetrofit.create(SearchAPI::class.java)

        val call = service.searchCombine(
            keyword = keyword,
            offset = offset,
            listSize = listSize,
            ageLimit = ageLimit
        )

        // The combined response is handed over whole, and splitting it into contents, services and
        // themes is left to the caller.
        call.enqueue(object : Callback<SearchCombineResp> {
            override fun onResponse(call: Call<SearchCombineResp>, response: Response<SearchCombineResp>) {
                val body = response.body()
                if (response.isSuccessful && body != null) deferred.resolve(body) else deferred.reject(HttpException(response))
            }

            override fun onFailure(call: Call<SearchCombineResp>, t: Throwable) {
                deferred.reject(if (t is Exception) t else Exception(t))
            }
        })
    }

}
