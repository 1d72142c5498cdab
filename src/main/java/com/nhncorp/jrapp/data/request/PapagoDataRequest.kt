package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.handleResponse
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.PapagoSchemaContentResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The translation corner's word schema: its current version on the server, and the schema of a
 * version. Results arrive on the main thread.
 */
object PapagoDataRequest {
    /** contVer: the server's schema version; expires: the stored schema may still be used. */
    class PapagoSchemaVersionResp : GWResp() {
        var contVer: Int = 0
        var expires: Boolean = false
    }

    fun checkSchema(): Observable<PapagoSchemaVersionResp> =
        JrServiceFactory.jrService.getPapagoSchemaVersion().handleResponse().observeOn(AndroidSchedulers.mainThread())

    fun fetchContentSchema(contVer: Int): Observable<PapagoSchemaContentResp> =
        JrServiceFactory.jrService.getPapagoSchema(contVer).handleResponse().observeOn(AndroidSchedulers.mainThread())
}
