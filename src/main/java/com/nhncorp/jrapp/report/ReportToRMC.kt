/*
 * Sends usage statistics as form posts whose single field "p" carries a JSON string: a daily
 * active-user ping, a per-video count and a playback-quality report. Each request goes through a
 * Retrofit proxy built from getRetrofit() and is enqueued with a callback that ignores the
 * outcome. PlayStateInfo records player events in its queue; send() filters them, splits them into
 * one segment per quality id, and passes the finished JSON to playTime. playTime adds the shared
 * default fields before posting.
 */
package com.nhncorp.jrapp.report

import android.os.Build
import com.nhncorp.jrapp.api.ServerHosts
import com.nhncorp.jrapp.JrNaverApplication
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.data.request.ReportRMCRequest
import com.nhncorp.jrapp.screen.home.MainActivity
import com.orhanobut.logger.Logger
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import java.util.Locale

object ReportToRMC : ReportRMCRequest() {

    val NAME_RMC_COUNT_API = "count"

    /**
     * Each method posts its JSON string as the form field "p". activeUser and playTime have
     * default URLs, while count needs its URL from the caller.
     */
    private interface RMCAPI {

        @FormUrlEncoded
        @POST
        fun activeUser(@Url url: String = ServerHosts.of("https://stats.example/", "rmc/") + "au.html", @Field("p") params: String): Call<ResponseBody>

        @FormUrlEncoded
        @POST
        fun count(@Url url: String, @Field("p") params: String): Call<ResponseBody>

        @FormUrlEncoded
        @POST
        fun playTime(@Url url: String = ServerHosts.of("https://stats.example/", "rmc/") + "pt.html", @Field("p") params: String): Call<ResponseBody>
    }

    /**
     * Shared by every request here, so responses and network failures are dropped without retry or
     * logging.
     */
    private val emptyCallback = object: Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        }

        override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        }
    }

    /**
     * Sends only when at least 24 * 60 * 60 * 1000 = 86,400,000 ms have passed since the stored
     * time. With a stored time of 0, the first call always sends.
     */
    fun activeUser() {
        JrNaverPref.let {
            val lastTime = it.getActiveUserReportTime()
            val currentTime = System.currentTimeMillis()
            // report at most once a day
            if (System.currentTimeMillis() >= lastTime + 24 * 60 * 60 * 1000) {
                // The time is saved before the request is queued, so a request that fails still
                // blocks another attempt for a day.
                it.setActiveUserReportTime(currentTime)
                val params = makeDefaultParameterSet().toString()
                getRetrofit().create(RMCAPI::class.java).activeUser(params = params).enqueue(emptyCallback)
            }
        }

    }

    /**
     * Writes the fixed fields into the given object and returns that same object, so the caller's
     * JSON is changed. put replaces any existing key with the same name. Pass withDeviceInfo =
     * false to leave out the device model key "d".
     */
    private fun makeDefaultParameterSet(body: JSONObject = JSONObject(), withDeviceInfo: Boolean = true): JSONObject {
        return body.apply {
            put("sid", "2004")
            put("pt", "jr_a")
            put("pv", "4.12.19")
            put("cc", JrNaverApplication.geocode)
            put("os", "android")
            put("osv", Build.VERSION.RELEASE)
            put("stp", 0)
            if (withDeviceInfo) {
                put("d", Build.MODEL)
            }
        }
    }

    /**
     * Builds the default fields plus the video id, then posts them to the URL the caller supplies.
     */
    fun count(url: String, videoId: String) {
        val pms = makeDefaultParameterSet().apply {
            put("vid", videoId)
            put("inout", "in")
            put("vt", "")
        }

        getRetrofit().create(RMCAPI::class.java).count(url, pms.toString()).enqueue(emptyCallback)
    }

    /**
     * Changes json in place: it gets the default fields without the device model, then is wrapped
     * as the only element of an "infos" array. Any exception, including one from JSON building, is
     * swallowed and nothing is sent.
     */
    fun playTime(json: JSONObject) {
        try {
            val topJson = JSONObject().apply {
                val ql = JSONArray().apply {
                    put(ReportToRMC.makeDefaultParameterSet(json, false))
                }
                put("infos", ql)
            }

            var sendingJson = topJson.toString()
            // undo the "\/" escaping that JSONObject applies to slashes
            sendingJson = sendingJson.replace("\\\\/".toRegex(), "/")
            getRetrofit().create(RMCAPI::class.java).playTime(params = sendingJson).enqueue(emptyCallback)
        } catch(ignored: Throwable) {}
    }

    /**
     * The constructor arguments become the header of the report. ct defaults to the time this
     * object is created, and du is the limit that wt is clamped to in time-limit mode.
     */
    class PlayStateInfo(val it: Long, val vid: String, val isHLS: Boolean, val cdn: String, val ct: Long = System.currentTimeMillis(), val ns: Int, val du: Long) {
        /**
         * Callers append PlayState events in time order. sendInternal reads each event's timestamp
         * and tag.
         */
        val stateQueue = LinkedList<PlayState>()

        /**
         * When true, ADAPTIVE size changes and in-play ready or buffering events are dropped until
         * the first SIZE_CHANGED is kept.
         */
        var startWithTrackChange: Boolean = false

        /**
         * Works in two passes: the first drops noise events into oldStateQueue, the second adds up
         * metrics and emits one "ql" entry per quality. A wrong tag type throws
         * ClassCastException, which send() swallows.
         */
        private fun sendInternal() {
            // Locale.US keeps the month abbreviation in English whatever the device locale is.
            val df = SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.US)
            val curDate = df.format(Date(ct))
            val playerInfoJson = JSONObject().apply {
                put("it", it)
                put("ctype", 1)
                put("vt", "")
                put("vid", vid)
                put("ec", "")
                put("cdn", cdn)
                put("ct", curDate)
                put("lv", 1)
                put("ns", ns)
                // The protocol code is 3 for HLS and 1 otherwise.
                put("prtc", if (isHLS) 3 else 1)
                put("du", du.toString())
                put("vd", "")
                put("p2p", 0)
                put("adli", JSONArray())
            }

            val ql = JSONArray()
            // The END marker is appended to the real queue, so the last segment is always flushed.
            // Calling send twice adds a second END and reports again.
            stateQueue.add(PlayState(PlayState.State.END))

            //이벤트 쌓인거 순회하면서 qi 를 생성한다
            var str = ""
            var qCount = 0 //버퍼링 카운트 in play
            // Playing time for the current quality, in milliseconds.
            var wt = 0L
            // Total in-play buffering time, counted with qCount.
            var sfsbt = 0L
            var qitTime = 0L

            // whether playback became ready since the last quality change
            var shouldCountPlayReady = false

            //품질 전환하고(qit) 처음으로 플레이 준비가 된시점의 걸렸던 시간(sft)
            var sflit = 0L
            // DISCONTINUE tags, each cast from Long to Int, collected for the current segment.
            val spFailtime = ArrayList<Int>()

            // Events kept by the first pass. The filter rules look back at its tail, not at the
            // raw queue.
            val oldStateQueue = ArrayList<PlayState>()

            stateQueue.toTypedArray().forEach { item ->
                fun prevState(offset: Int) : PlayState? {
                    // An offset of 0 gives the last kept event, 1 the one before it. It returns
                    // null when fewer events have been kept.
                    if (offset >= 0 && oldStateQueue.size > offset) {
                        return oldStateQueue[oldStateQueue.size - (offset + 1)]
                    }
                    return null
                }

                // Checks run in order and the first match wins. The tag cast happens only once the
                // state is known to be SIZE_CHANGED.
                if(oldStateQueue.indexOfFirst { it.state == PlayState.State.SIZE_CHANGED } == -1 && (item.state == PlayState.State.SIZE_CHANGED && item.tag as String == PlayState.QID_ADAPTIVE) && startWithTrackChange) { // Manifest Update in Adaptive but size is not changed...
                    return@forEach
                } else if (oldStateQueue.indexOfFirst { it.state == PlayState.State.SIZE_CHANGED } == -1 && (item.state == PlayState.State.READY_IN_PLAY || item.state == PlayState.State.BUFFERING_IN_PLAY) && startWithTrackChange) { //Last resort failout
                    return@forEach
                } else if ((prevState(0)?.state == PlayState.State.READY_IN_PLAY && item.state == PlayState.State.SIZE_CHANGED && "" == PlayState.QID_ADAPTIVE && (item.tag as String) == PlayState.QID_ADAPTIVE)) {
                    return@forEach
                } else if (((item.state == PlayState.State.READY || item.state == PlayState.State.READY_IN_PLAY) && prevState(0)?.state == PlayState.State.DISCONTINUE)) { // prepare 중 능동적으로 릴리즈등에 의해 발생한 RESET(DISCONTINUE)는 로깅 안함
                    return@forEach
                } else if (item.state == PlayState.State.READY_IN_PLAY && prevState(0)?.state == PlayState.State.DISCONTINUE && prevState(1)?.state == PlayState.State.SIZE_CHANGED) { // Size Changed + Reset(DISCONTINUE)로 인한 READY_IN_PLAY는 무시한다.
                    return@forEach
                } else if (item.state == PlayState.State.BUFFERING_IN_PLAY && prevState(0)?.state == PlayState.State.DISCONTINUE && prevState(1)?.state == PlayState.State.SIZE_CHANGED) { // Size Changed + Reset(DISCONTINUE)로 인한 READY_IN_PLAY 이후에 들어오는 BUFFERING_IN_PLAY도 무시한다.
                    // For example, kept [SIZE_CHANGED, DISCONTINUE] followed by BUFFERING_IN_PLAY
                    // ends as [SIZE_CHANGED].
                    oldStateQueue.removeAt(oldStateQueue.size - 1) //Modify를 수행해야함으로 removeLast하여 이전에 들어간 놈은 없앤다
                    return@forEach
                }

                oldStateQueue.add(item)
            }

            var prev: PlayState? = null
            // Every interval is attributed by the state that started it. An interval that ends at
            // a SIZE_CHANGED is added before that event resets the segment, so it counts toward
            // the old quality.
            oldStateQueue.forEachIndexed { index, item ->
                if (prev?.state == PlayState.State.READY_IN_PLAY && item.state != PlayState.State.READY_IN_PLAY) {
                    // For example, READY_IN_PLAY at 1000 and BUFFERING_IN_PLAY at 4000 add 3000 to
                    // wt.
                    val eventTime = item.timestamp - prev!!.timestamp
                    wt += eventTime
                } else if (prev?.state == PlayState.State.SIZE_CHANGED && item.state != PlayState.State.READY_IN_PLAY) { //SIZE_CHANGED로 멈춘상태가 지속되고 있음
                    val eventTime = item.timestamp - prev!!.timestamp
                    wt += eventTime
                }

                if (prev?.state == PlayState.State.BUFFERING_IN_PLAY && item.state == PlayState.State.READY_IN_PLAY) {
                    val eventTime = item.timestamp - prev!!.timestamp
                    // From index 3 on, the pair is skipped when the event two positions back is
                    // DISCONTINUE. At index 5 with DISCONTINUE at index 3, neither qCount nor
                    // sfsbt changes. For indexes 0 to 2 the pair always counts.
                    val adloading = if (index > 2) !(oldStateQueue[index - 2].state == PlayState.State.DISCONTINUE) else true
                    if (adloading == true) { //광고 로딩중 발생한 버퍼링/레디 이벤트는 스킵
                        qCount++
                        sfsbt += eventTime
                    }
                }

                // time from the quality change (or load) until playback is ready
                if (qitTime > 0L && (item.state == PlayState.State.READY_IN_PLAY || item.state == PlayState.State.READY)) {
                    // For example, qitTime 2000 and READY at 2600 give sflit 600. sflit is not
                    // reset between segments, so a segment without a new measurement reports the
                    // previous value.
                    sflit = item.timestamp - qitTime
                    qitTime = 0L
                }

                if (item.state == PlayState.State.DISCONTINUE) {
                    if (prev?.state != PlayState.State.SIZE_CHANGED) {
                        if (oldStateQueue.size > index + 1) {
                            if (oldStateQueue[index + 1].state != PlayState.State.SIZE_CHANGED) { //Swipe가 아닌경우에만...
                                // This needs a next event, which always exists because END is
                                // last, and it must not be a SIZE_CHANGED. The tag must be a Long.
                                spFailtime.add((item.tag as Long).toInt())
                            }
                        }
                    }
                }

                if (wt > du && MainActivity.isTimeLimitMode()) { //타임리밋 모드의 경우 초과할 수 없다...
                    wt = du
                }

                // The tag is the quality id. A repeated id keeps adding to the current segment,
                // and only a different id closes it.
                if (item.state == PlayState.State.SIZE_CHANGED) {
                    val _qid = item.tag as String
                    // The first quality change finds str blank, so no empty segment is emitted.
                    if (str != _qid) {
                        if (!str.isBlank()) {
                            val json = JSONObject().apply {
                                val sp = JSONArray(spFailtime)

                                put("bt", sfsbt)
                                put("bc", qCount) //버퍼링 카운트 in play
                                put("qit", sflit)
                                put("q", str)
                                put("wt", wt)
                                put("sp", sp)
                                put("du", du)
                            }

                            ql.put(json)
                        }
                        spFailtime.clear()

                        str = _qid

                        //버퍼링 카운트 QI 시작시 리셋
                        qCount = 0

                        shouldCountPlayReady = false
                        wt = 0
                        sfsbt = 0
                    }

                    // Starts the timer for sflit only if a LOAD or an earlier size change has not
                    // already started one.
                    if (qitTime == 0L) {
                        qitTime = item.timestamp
                    }
                } else if (item.state == PlayState.State.END) {

                    // A final segment with no playing time is dropped.
                    if (wt > 0 && !str.isBlank()) {
                        val json = JSONObject().apply {
                            val sp = JSONArray(spFailtime)

                            put("bt", sfsbt)
                            put("bc", qCount) //버퍼링 카운트 in play
                            put("qit", sflit)
                            put("q", str)
                            put("wt", wt)
                            put("sp", sp)
                            put("du", du)
                        }

                        ql.put(json)
                    }

                    spFailtime.clear()
                    sfsbt = 0
                    qCount = 0
                    wt = 0
                }

                // This check runs after the ready check, so a LOAD starts timing only for later
                // events.
                if (qitTime == 0L && item.state == PlayState.State.LOAD) {
                    qitTime = item.timestamp
                }

                if (!shouldCountPlayReady && item.state == PlayState.State.READY_IN_PLAY) {
                    shouldCountPlayReady = true
                }

                prev = item
            }

            playerInfoJson.put("ql", ql)
            Logger.d("XYZ json : $playerInfoJson")

            // playerInfoJson gets the shared default fields inside playTime.
            ReportToRMC.playTime(playerInfoJson)
        }

        /**
         * Any failure while building or sending the report is dropped here.
         */
        fun send() {
            try {
                sendInternal()
            } catch(ignored: Throwable) {}
        }
    }

    /**
     * One player event. Its time is taken when it is constructed, not when the player changed
     * state.
     */
    class PlayState(val state: PlayState.State) {
        companion object {
            val QID_ADAPTIVE = "ADAPTIVE"
        }
        enum class State {
            LOAD, IDLE, DISCONTINUE, END, SIZE_CHANGED, BUFFERING, READY, BUFFERING_IN_PLAY, READY_IN_PLAY
        }
        val timestamp = System.currentTimeMillis()
        /**
         * sendInternal expects a String quality id for SIZE_CHANGED and a Long for DISCONTINUE.
         */
        var tag: Any? = null
    }
}
