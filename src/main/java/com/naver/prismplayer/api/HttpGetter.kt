/*
 * Runs an HTTP GET of a Uri as a Single, with GPOP as its logging value.
 */
package com.naver.prismplayer.api

import android.net.Uri
import io.reactivex.Single

internal object HttpGetter : (Uri) -> Single<HttpResponse> {
    operator override fun invoke(uri: Uri): Single<HttpResponse> {
        return uri.httpGet(logging = "GPOP").executeAsSingle()
    }
}
