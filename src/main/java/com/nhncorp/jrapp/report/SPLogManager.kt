package com.nhncorp.jrapp.report

import android.os.Handler
import android.os.Looper
import com.nhncorp.jrapp.data.request.ReportNaverRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sends the click log: each log is queued and posted to the log server one at a time, in order;
 * QueueDrainer moves to the next one when a post ends, whether it succeeded or not.
 */
object SPLogManager : ReportNaverRequest() {
    private interface SPLogAPI {
        @FormUrlEncoded
        @POST("log")
        fun log(@FieldMap params: Map<String, String>): Call<ResponseBody>
    }

    val queue = mutableListOf<Map<String, String>>()
    val handler = Handler(Looper.getMainLooper())
    var isSending = false

    /** The screen and the list category the user is on. */
    var page: String? = null
        private set
    var category: String? = null
        private set

    val drainer: () -> Unit = {
        if (!isSending && queue.isNotEmpty()) {
            isSending = true
            spLogRetrofit.create(SPLogAPI::class.java).log(queue[0]).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    handler.post { QueueDrainer() }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    handler.post { QueueDrainer() }
                }
            })
        }
    }

    fun send(vararg params: Pair<String, String?>) {
        val log = params.mapNotNull { (k, v) -> v?.let { k to it } }.toMap()
        handler.post {
            queue.add(log)
            drainer()
        }
    }

    fun setCategory(name: String) {
        category = name
    }

    fun logScreen(name: String) {
        page = name
        send("event" to "screen", "page" to name)
    }

    fun sendPageLoaded() = send("event" to "pageLoaded", "page" to page, "area" to category)
    fun logLoadSuccess() = send("event" to "loadSuccess", "page" to page)
    fun logLoadFailure() = send("event" to "loadFailure", "page" to page)
}
