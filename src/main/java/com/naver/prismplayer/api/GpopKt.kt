package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.util.appendQueryParameters
import com.naver.prismplayer.util.modify
import com.naver.prismplayer.util.withApiBase
import io.reactivex.Single
import io.reactivex.disposables.Disposable

fun String.addPop() = Gpop.addPop(this)

fun Uri.addPop() = Gpop.addPop(this)

private fun requestGpop(buildDate: Long = 0) =
    Uri.parse("https://global.apis.example/gpop/v1/connections.json?serviceId=SERVICE_ID").withApiBase().modify {
        // A buildDate of zero or less is passed as null instead of as a number.
        appendQueryParameters("buildDate" to if (buildDate > 0) buildDate else null)
    }.let { uri ->
        uri.let(HttpGetter)
            // on failure, retry the same request once
            .onErrorResumeNext { uri.let(HttpGetter) }
            .map(BodyExtractor)
            .io()
    }

/**
 * The task runs only after load succeeds. The loaded value is ignored.
 */
fun gpop(task: () -> Unit): Disposable = Gpop.load().subscribe { _ -> task() }

/**
 * The global POP (point of presence) table of the API hosts, fetched once per process from the
 * gpop connections endpoint. This build reads no POP entry from it, so urls are used as they are.
 */
object Gpop {
    @Volatile
    private var connections: String? = null

    /**
     * Emits true once the table is loaded (at once when it already is) and false when it could
     * not be fetched, so a media load never fails on it.
     */
    @JvmStatic
    fun load(): Single<Boolean> = connections?.let { Single.just(true) }
        ?: requestGpop().map { body -> connections = body; true }.onErrorReturnItem(false)

    /** [url] routed through its POP; unchanged while no POP entry is read (see above). */
    @JvmStatic
    fun addPop(url: String): String = url

    @JvmStatic
    fun addPop(uri: Uri): Uri = uri
}
