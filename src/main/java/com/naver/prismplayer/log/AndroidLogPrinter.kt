/*
 * Sends log entries to the Android log. Entries without a throwable go through Log.println at the
 * given level. Entries with a throwable go to the matching level-specific method.
 */
package com.naver.prismplayer.log

import android.util.Log

class AndroidLogPrinter : Logger.Printer {

    override fun print(level: Int, tag: String, message: String, e: Throwable?) {
        if (e == null) {
            Log.println(level, tag, message)
        } else {
            // With a throwable, a level that matches none of these constants is dropped without
            // output. Without a throwable, the same level would be passed unchecked to
            // Log.println.
            when (level) {
                Log.VERBOSE -> Log.v(tag, message, e)
                Log.DEBUG -> Log.d(tag, message, e)
                Log.INFO -> Log.i(tag, message, e)
                Log.WARN -> Log.w(tag, message, e)
                Log.ERROR -> Log.e(tag, message, e)
                Log.ASSERT -> Log.wtf(tag, message, e)
                else -> {
                    // ignore
                }
            }
        }
    }
}
