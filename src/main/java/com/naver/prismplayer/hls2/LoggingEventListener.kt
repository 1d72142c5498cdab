/*
 * Logs HTTP opens and responses reported through EventForwardingDataSource. When host is set,
 * events for URIs on any other host are skipped; when it is null, every event is logged.
 */
package com.naver.prismplayer.hls2

import app.hls.EventForwardingDataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.naver.prismplayer.log.Logger

private class LoggingEventListener(val host: String? = null) : EventForwardingDataSource.DataSourceEventListener {

    override fun onOpen(dataSpec: DataSpec?) {
        host?.let {
            // Because let is inline, this return exits onOpen itself. A null URI never matches a
            // set host.
            if (it != dataSpec?.uri?.host) return
        }
        Logger.log("HTTP", "open: ${dataSpec?.uri}")
    }

    override fun onResponse(dataSpec: DataSpec?, length: Long, responseHeaders: Map<String, List<String>>?) {
        host?.let {
            if (it != dataSpec?.uri?.host) return
        }
        Logger.log("HTTP", "${dataSpec?.uri}, length=$length")
        // Each header name gets its own indented line, with all of its values printed as a list.
        responseHeaders?.let { headers ->
            headers.forEach { (name, values) ->
                Logger.log("HTTP", "    $name : $values")
            }
        }
    }
}
