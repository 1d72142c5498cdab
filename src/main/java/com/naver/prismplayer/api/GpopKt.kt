package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.util.appendQueryParameters
import com.naver.prismplayer.util.modify
import io.reactivex.disposables.Disposable

fun String.addPop() = Gpop.addPop(this)

fun Uri.addPop() = Gpop.addPop(this)

private fun requestGpop(buildDate: Long = 0) =
    Uri.parse("https://global.apis.example/gpop/v1/connections.json?serviceId=SERVICE_ID").modify {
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
