// Stand-in for every server the app and the player SDK talk to (main API, GW/NTS, play-info and audio-info,
// conversation, LCS, RMC stats and play counts, the player's QoE reports, SPLOG, TTS, geo, images, media files, downloads, web pages): one HTTP server
// on 127.0.0.1 answering from the data under stubs/data (server.json and the files beside it) and from the
// request, keeping likes, blocks, agreements and face songs while it runs and recording every request.
// StubServer.start() points the app (ServerHosts, "jrapp.server") and the player SDK at it.
package com.nhncorp.jrapp.api

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

object StubServer {
    class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String)

    /** Every request received, in order (LCS, RMC and SPLOG are read from here). */
    @JvmField
    val requests = CopyOnWriteArrayList<Request>()

    /** How far the server's clock runs ahead of the device's: a signed request more than 10 minutes off is refused with errorCode 025. */
    @JvmField
    @Volatile
    var clockOffsetMillis = 0L

    private var server: HttpServer? = null
    private lateinit var base: String
    private lateinit var data: JsonObject
    private val dir = File(System.getProperty("jrapp.stub.data") ?: "stubs/data")
    private val gson = Gson()

    private val liked = LinkedHashMap<String, Pair<String, Long>>() // contentsId -> (categoryId, time)
    private val blocked = LinkedHashSet<String>()
    private val faceSongs = HashMap<String, JsonArray>()
    private val faceImages = HashMap<String, ByteArray>() // path -> an uploaded face (PNG)
    private val tokens = HashMap<String, Long>()
    private var lastToken = ""
    private var faceSongAgreed = false
    private var thirdPartyAgreed = false
    private var child: JsonObject? = null

    /** Starts the server once per process (port from "jrapp.stub.port", else a free one), sets "jrapp.server" to it and returns its base URL. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        if (server == null) {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", System.getProperty("jrapp.stub.port")?.toInt() ?: 0), 0)
            base = "http://127.0.0.1:${http.address.port}"
            data = JsonParser.parseString(File(dir, "server.json").readText().replace("{base}", base)).asJsonObject
            // A series: a character's many videos (a page of the character's list and more), numbered from 1.
            data["series"]?.asJsonArray?.map { it.asJsonObject }?.forEach { series ->
                val no = series.str("serviceNo")
                repeat(series["count"].asInt) { i ->
                    data["contents"].asJsonArray.add(gson.toJsonTree(mapOf("contentsNo" to "$no${1000 + i}", "mediaType" to 1,
                        "serviceNo" to no, "characterNo" to no, "characterName" to series.str("characterName"),
                        "title" to String.format(series.str("title").orEmpty(), i + 1), "contentsType" to "VIDEO", "playTime" to 30.5,
                        "thumbnailUrl" to "$base/static/image.png", "likePlatformCategoryId" to "videoContents", "videoId" to "V100", "inKey" to "IN-KEY")))
                }
            }
            http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
            http.start()
            server = http
        }
        System.setProperty("jrapp.server", base)
        return base
    }

    /** Forgets what was received and stored (likes, blocks, agreements, face songs) and the clock offset. */
    @JvmStatic
    @Synchronized
    fun reset() {
        requests.clear(); liked.clear(); blocked.clear(); faceSongs.clear(); faceImages.clear(); tokens.clear()
        faceSongAgreed = false; thirdPartyAgreed = false; child = null; clockOffsetMillis = 0
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("Stub server at ${start()}")
        Thread.currentThread().join()
    }

    private class Answer(val status: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json; charset=UTF-8",
                         val headers: Map<String, String> = emptyMap())

    private fun json(value: Any?, status: Int = 200) = Answer(status, gson.toJson(value).toByteArray())
    private fun ok(vararg fields: Pair<String, Any?>) = json(mapOf("code" to 200, *fields))

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val headers = java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER).apply { exchange.requestHeaders.forEach { (k, v) -> put(k, v.first()) } }
        val request = Request(exchange.requestMethod, uri.path, query, headers,
            exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        requests += request
        val answer = synchronized(this) {
            runCatching { answer(request) }.getOrElse { json(mapOf("errorCode" to "500", "message" to it.toString()), 500) }
        }
        answer.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.status, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
        if (answer.body.isNotEmpty()) exchange.responseBody.write(answer.body)
    }

    private fun answer(r: Request): Answer {
        val p = r.path
        val ts = r.query["ts"]?.toLongOrNull()
        if (ts != null && Math.abs(System.currentTimeMillis() + clockOffsetMillis - ts) > 10 * 60 * 1000L) {
            return json(mapOf("errorCode" to "025"), 401)
        }
        return when {
            p.startsWith("/JrNaverApp/jrnaver/v1/") -> api(r, p.removePrefix("/JrNaverApp/jrnaver/v1/").split('/'))
            p.startsWith("/JrNaverApp/jrnaver/v2/search/") -> search(r, p.substringAfterLast('/'))
            p.startsWith("/JrNaverApp/like/v1/") -> like(r, p.removePrefix("/JrNaverApp/like/v1/").split('/'))
            p == "/JrNaverApp/clova-voice/tts" -> ok("id" to sha(r.query["text"].orEmpty().toByteArray()).take(16))
            p.startsWith("/JrNaverApp/clova-voice/") -> file("files/voice.mp3", r)
            p == "/JrNaverApp/papago/v1/translate" -> ok("translatedText" to
                (data["translations"].asJsonObject[r.query["target"]]?.asJsonObject?.get(r.query["text"])?.asString ?: r.query["text"]))
            p == "/JrNaverApp/papago/v1/kids/schema/version" -> ok("contVer" to data["papago"].asJsonObject["contVer"].asInt, "expires" to false)
            p == "/JrNaverApp/papago/v1/kids/schema" -> json(data["papago"].asJsonObject["schema"])
            p.startsWith("/JrNaverApp/juniver-webi-hmac/v1/child") -> childInfo(r)
            p.startsWith("/juniver/juniver-webi/v1/agreement") -> {
                if (r.method == "POST") thirdPartyAgreed = true else if (r.method == "DELETE") thirdPartyAgreed = false
                Answer(200, thirdPartyAgreed.toString().toByteArray(), "text/plain")
            }
            p.contains("/play/v2.0/") -> byId(data["videos"].asJsonObject, p.substringAfterLast('/'))
            p.startsWith("/player/") -> byId(data["audios"].asJsonObject, p.substringAfterLast('/'))
            p.startsWith("/nlu/") || p == "/jrndialog" -> conversation(r.query["query"].orEmpty())
            p.startsWith("/lcs/") || p == "/m" -> Answer(200, headers = mapOf("Set-Cookie" to "NNB=${browserId(r)}; Path=/"))
            p.startsWith("/rmc/") || p.startsWith("/splog/") || p.startsWith("/qoe/") -> Answer(200, "ok".toByteArray(), "text/plain")
            p == "/geo" -> ok(*data["geo"].asJsonObject.entrySet().map { it.key to it.value.asString }.toTypedArray())
            p.startsWith("/dthumb") -> file("files/image.png", r)
            p.startsWith("/static/ar/") -> file("files/android.zip", r)
            p in faceImages -> served(faceImages.getValue(p), "image/png", r)
            p.startsWith("/static/") -> file("files/" + p.substringAfterLast('/'), r)
            p.startsWith("/vod/") || p.startsWith("/audio/") -> media(r)
            p.startsWith("/web/") -> Answer(200, "<html><body><h1>${p.removePrefix("/web/")}</h1></body></html>".toByteArray(), "text/html")
            else -> json(mapOf("errorCode" to "404"), 404)
        }
    }

    // Lists

    private val contents get() = data["contents"].asJsonArray.map { it.asJsonObject }
    private val characters get() = data["characters"].asJsonArray.map { it.asJsonObject }
    private val themes get() = data["themes"].asJsonArray.map { it.asJsonObject }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString
    private fun csv(value: String?) = value.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }

    /** Items not of a locked character, of the listed types (when given) and not blocked. */
    private fun visible(items: List<JsonObject>, r: Request, typeKey: String, typeParam: String) = items.filter { item ->
        item.str("serviceNo") !in csv(r.query["lockCharacters"]) && item.str("contentsNo") !in blocked &&
            (r.query[typeParam].isNullOrEmpty() || item.str(typeKey) in csv(r.query[typeParam]))
    }

    private fun page(items: List<JsonObject>, r: Request, vararg extra: Pair<String, Any?>): Answer {
        val offset = r.query["offset"]?.toIntOrNull() ?: 0
        val size = r.query["listSize"]?.toIntOrNull() ?: items.size
        val first = r.query["firstCount"]?.toIntOrNull()?.takeIf { it > 0 }?.let { items.take(it) }
        return ok("totalCount" to items.size, "datas" to items.drop(offset).take(size), "firstList" to first, *extra)
    }

    /** A lookup by ids: the items found, or no datas at all when none is (as the deep links read it). */
    private fun lookup(items: List<JsonObject>, r: Request) = if (items.isEmpty()) ok("totalCount" to 0) else page(items, r)

    /** The home category of an item: its character's. */
    private fun categoryOf(item: JsonObject) = characters.firstOrNull { it.str("serviceNo") == item.str("serviceNo") }?.str("categoryType")

    /** Most played first ("popular"), newest first ("update", by number), by title ("abc"), shuffled ("random"). */
    private fun sorted(items: List<JsonObject>, r: Request) = when (r.query["sortType"]) {
        "popular" -> items.sortedByDescending { it["playCount"]?.asInt ?: 0 }
        "update" -> items.sortedByDescending { it.str("contentsNo") ?: it.str("themeNo") }
        "abc" -> items.sortedBy { it.str("title") }
        "random" -> items.shuffled()
        else -> items
    }

    private fun byList(items: List<JsonObject>, key: String, ids: List<String>) = ids.mapNotNull { id -> items.firstOrNull { it.str(key) == id } }

    private fun api(r: Request, s: List<String>): Answer = if (s[0] == "block") block(r, s.getOrNull(1)) else when ("${r.method} ${s[0]}/${s.getOrElse(1) { "" }}") {
        "GET video/info", "GET video/preview", "GET audio/info" -> {
            val item = r.query["audioId"]?.let { id -> contents.firstOrNull { it.str("audioId") == id } }
                ?: contents.firstOrNull { it.str("contentsNo") == r.query["contentsNo"] }
            val countries = item?.get("countries")?.asJsonArray?.map { it.asString }
            when {
                item == null -> json(mapOf("errorCode" to "404"), 404)
                countries != null && r.query["geocode"] !in countries -> json(mapOf("code" to 406))
                else -> {
                    val list = contents.filter { it.str("serviceNo") == item.str("serviceNo") }
                    ok("videoId" to item.str("videoId"), "inKey" to item.str("inKey"), "audioId" to item.str("audioId"),
                        "offset" to list.indexOf(item))
                }
            }
        }
        "GET character/contents" -> page(visible(contents.filter { it.str("serviceNo") == r.query["serviceNo"] }, r, "contentsType", "contentsTypeList"), r)
        "GET theme/contents" -> page(visible(contents.filter { it.str("themeNo") == r.query["themeNo"] }, r, "contentsType", "contentsTypeList"), r)
        "GET character/themes" -> page(visible(themes.filter { it.str("serviceNo") == r.query["serviceNo"] }, r, "themeType", "themeTypeList"), r)
        "GET character/list" -> lookup(visible(byList(characters, "serviceNo", csv(r.query["serviceNoList"])), r, "serviceType", "serviceTypeList"), r)
        "GET category/characters" -> page(visible(characters.filter { it.str("categoryType") == r.query["categoryType"] }, r, "serviceType", "serviceTypeList")
            .let { list -> if (r.query["sortType"] == "abc") list.sortedBy { it.str("title") } else list }, r)
        "GET category/contents" -> page(sorted(visible(contents.filter { categoryOf(it) == r.query["categoryType"] }, r, "contentsType", "contentsTypeList"), r), r)
        "GET category/themes" -> page(sorted(visible(themes.filter { categoryOf(it) == r.query["categoryType"] }, r, "themeType", "themeTypeList"), r), r)
        "GET recommend/combine" -> ok("recents" to visible(byList(contents, "contentsNo", csv(r.query["contentsNoList"])), r, "contentsType", "contentsTypeList"),
            "recommends" to visible(contents.filter { it["recommend"]?.asBoolean == true }, r, "contentsType", "contentsTypeList"))
        "GET recommend/home" -> visible(contents, r, "contentsType", "contentsTypeList").let { all ->
            ok("popularList" to all.sortedByDescending { it["playCount"]?.asInt ?: 0 }.take(10), "newList" to all.sortedByDescending { it.str("contentsNo") }.take(10))
        }
        "GET theme/list" -> lookup(visible(byList(themes, "themeNo", csv(r.query["themeNoList"])), r, "themeType", "themeTypeList"), r)
        "GET contents/list" -> lookup(visible(byList(contents, "contentsNo", csv(r.query["contentsNoList"])), r, "contentsType", "contentsTypeList"), r)
        "GET combine/" -> ok("characters" to byList(characters, "serviceNo", csv(r.query["serviceNoList"])),
            "themeList" to byList(themes, "themeNo", csv(r.query["themeNoList"])),
            "contents" to byList(contents, "contentsNo", csv(r.query["contentsNoList"]) + csv(r.query["playNoList"])))
        "GET sketchbook/list" -> page(data["sketchbooks"].asJsonArray.map { it.asJsonObject }, r)
        "GET notice/list" -> json(data["notices"].asJsonArray.filter { n ->
            n.asJsonObject.str("type") != "CHARACTER" || n.asJsonObject.str("appLink") !in csv(r.query["lockCharacters"]) })
        "GET event/" -> json(data["events"])
        "GET settings/" -> json(data["settings"])
        "GET campaign/list" -> json(data["campaigns"])
        else -> if (s[0] == "myfacesong") faceSong(r, s.drop(1)) else json(mapOf("errorCode" to "404"), 404)
    }

    /** The blocked contents of the user: GET lists, POST adds, DELETE removes one or (without a number) all. */
    private fun block(r: Request, contentsNo: String?): Answer {
        when (r.method) {
            "POST" -> blocked += contentsNo.orEmpty()
            "DELETE" -> if (contentsNo == null) blocked.clear() else blocked -= contentsNo
        }
        return ok("datas" to blocked.toList())
    }

    private fun faceSong(r: Request, s: List<String>): Answer = when {
        s.isEmpty() && r.method == "DELETE" -> { faceSongs.clear(); faceImages.clear(); Answer(204) }
        s == listOf("agreement") -> { faceSongAgreed = true; Answer(204) }
        s.size == 1 -> ok("datas" to data["faceSong"].asJsonObject["videos"])
        !faceSongAgreed -> json(mapOf("errorCode" to "403"), 403)
        s.size == 3 && s[2] == "mocha" -> file("files/mocha.bin", r)
        r.method == "PUT" -> {
            // Each face (faceNo and its base64 PNG) is kept as an image served under /static/face/, and listed by its URL.
            faceSongs["${s[0]}/${s[1]}"] = JsonArray().apply {
                JsonParser.parseString(r.body).asJsonArray.map { it.asJsonObject }.forEach { face ->
                    val path = "/static/face/${s[0]}/${s[1]}/${face["faceNo"].asInt}.png"
                    faceImages[path] = Base64.getDecoder().decode(face.str("image"))
                    add(gson.toJsonTree(mapOf("faceNo" to face["faceNo"].asInt, "imageUrl" to base + path)))
                }
            }
            Answer(204)
        }
        else -> ok("user" to (faceSongs["${s[0]}/${s[1]}"] ?: JsonArray()), "default" to data["faceSong"].asJsonObject["default"])
    }

    private fun search(r: Request, kind: String): Answer {
        val q = r.query["q"].orEmpty()
        fun match(items: List<JsonObject>) = items.filter { it.str("title").orEmpty().contains(q, ignoreCase = true) }
        val found = visible(match(contents), r, "contentsType", "contentsTypeList")
        val chars = visible(match(characters), r, "serviceType", "serviceTypeList")
        val themeList = visible(match(themes), r, "themeType", "themeTypeList")
        return when (kind) {
            "contents" -> page(found, r)
            "characters" -> page(chars, r)
            "themeList" -> page(themeList, r)
            else -> ok("contents" to found, "characters" to chars, "themeList" to themeList,
                "contentsTotalCount" to found.size, "characterTotalCount" to chars.size, "themeTotalCount" to themeList.size)
        }
    }

    // Likes: contents ids are contentsNo for media, character_<no> and theme_<no>

    private fun like(r: Request, s: List<String>): Answer {
        val id = s.getOrNull(1)
        return when {
            s[0] == "category" -> {
                val before = r.query["timestamp"]?.toLongOrNull()?.takeIf { it > 0 } ?: Long.MAX_VALUE
                val all = liked.entries.filter { it.value.first == id && it.value.second < before }.sortedByDescending { it.value.second }
                val pageOf = all.take(r.query["listSize"]?.toIntOrNull() ?: 30)
                ok("totalCount" to all.size, "nextTimestamp" to (pageOf.lastOrNull()?.value?.second?.takeIf { all.size > pageOf.size } ?: 0L),
                    "contents" to pageOf.map { mapOf("contentsId" to it.key, "reactionType" to "like", "count" to 1) })
            }
            id == null -> {
                val ids = csv(r.query["contentsIds"]?.substringAfter('[')?.substringBefore(']'))
                ok("guestToken" to token(), "timestamp" to tokens.getValue(lastToken).toString(), "contents" to ids.map {
                    mapOf("contentsId" to it, "reactions" to listOf(mapOf("reactionType" to "like", "isReacted" to (it in liked),
                        "count" to if (it in liked) 1 else 0)))
                })
            }
            r.method == "GET" -> ok("guestToken" to token(), "timestamp" to tokens.getValue(lastToken).toString())
            else -> {
                val body = JsonParser.parseString(r.body).asJsonObject
                when {
                    tokens[body.str("guestToken")]?.toString() != body.str("timestamp") -> json(mapOf("code" to 400), 400)
                    r.method == "POST" -> if (id in liked) json(mapOf("code" to 409)) else {
                        liked[id] = body.str("categoryId").orEmpty() to System.currentTimeMillis()
                        ok()
                    }
                    else -> if (liked.remove(id) == null) json(mapOf("code" to 409)) else ok()
                }
            }
        }
    }

    /** A new guest token; a like or unlike must send back a token given out here with its timestamp. */
    private fun token(): String {
        lastToken = "guest-${tokens.size + 1}"
        tokens[lastToken] = System.currentTimeMillis()
        return lastToken
    }

    private fun childInfo(r: Request): Answer = when (r.method) {
        "PUT" -> {
            child = JsonObject().apply { r.body.split('&').forEach { addProperty(it.substringBefore('='), URLDecoder.decode(it.substringAfter('='), "UTF-8")) } }
            Answer(204)
        }
        "GET" -> child?.let { json(it.deepCopy().apply { addProperty("code", 200) }) } ?: ok()
        else -> Answer(204)
    }

    private fun conversation(query: String): Answer {
        val replies = data["conversation"].asJsonObject
        val key = replies.keySet().firstOrNull { it.isNotEmpty() && query.contains(it, ignoreCase = true) } ?: ""
        return ok("nlg" to replies[key].asString)
    }

    /** The NNB the request carries, else a new one. */
    private fun browserId(r: Request) = r.headers["Cookie"]?.substringAfter("NNB=", "")?.substringBefore(';')?.takeIf { it.isNotBlank() }
        ?: sha(System.nanoTime().toString().toByteArray()).take(13).uppercase()

    private fun byId(items: JsonObject, id: String) = items[id]?.let { json(it) } ?: json(mapOf("errorCode" to "NOT_FOUND"), 404)

    // Files: an ETag on each, and 304 when the request already holds it

    private fun file(name: String, r: Request): Answer {
        val f = File(dir, name)
        if (!f.isFile || f.parentFile.parentFile.canonicalFile != dir.canonicalFile) return json(mapOf("errorCode" to "404"), 404)
        val type = when (f.extension) {
            "png" -> "image/png"; "mp3" -> "audio/mpeg"; "m4a" -> "audio/mp4"; "mp4" -> "video/mp4"
            "ts" -> "video/mp2t"; "m3u8" -> "application/vnd.apple.mpegurl"; "zip" -> "application/zip"
            else -> "application/octet-stream"
        }
        return served(f.readBytes(), type, r)
    }

    private fun served(bytes: ByteArray, type: String, r: Request): Answer {
        val eTag = "\"" + sha(bytes).take(16) + "\""
        if (r.headers["If-None-Match"] == eTag) return Answer(304, headers = mapOf("ETag" to eTag))
        return Answer(200, bytes, type, mapOf("ETag" to eTag))
    }

    /** Media of any id: a master playlist, a media playlist per quality, its segment, a progressive mp4 or m4a. */
    private fun media(r: Request): Answer {
        val last = r.path.substringAfterLast('/')
        return when {
            last == "master.m3u8" -> file("vod/master.m3u8", r)
            last.endsWith(".m3u8") -> file("vod/index.m3u8", r)
            last.endsWith(".ts") -> file("vod/seg0.ts", r)
            last.endsWith(".m4a") -> file("files/audio.m4a", r)
            else -> file("vod/video.mp4", r)
        }
    }

    private fun sha(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
