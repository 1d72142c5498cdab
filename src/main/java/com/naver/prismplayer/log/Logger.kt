/*
 * Every level method funnels into print. print checks enabled, takes a snapshot of the printer
 * list under its lock and then calls each printer outside the lock. Because of this, a printer may
 * add or remove printers during a call, and a slow printer holds no lock. debugEnabled counts only
 * together with enabled, and only through isDebugEnabled.
 */
package com.naver.prismplayer.log

import android.util.Log

/**
 * The SDK's log front: every call goes to the registered [Printer]s (an [AndroidLogPrinter] by
 * default) when logging is enabled. The several spellings used across the SDK (e/error, w/warn,
 * d/debug, i/info, p/log/trace/verbose) map onto the Android levels.
 */
object Logger {

    /** Receives every message that passes [Logger]. */
    interface Printer {
        /**
         * level is an android.util.Log priority such as Log.ERROR or Log.VERBOSE.
         */
        fun print(level: Int, tag: String, message: String, e: Throwable?)
    }

    @JvmStatic
    var enabled: Boolean = true

    /**
     * print never reads this flag, so debug-level messages still reach the printers; only callers
     * that check isDebugEnabled skip them.
     */
    @JvmStatic
    var debugEnabled: Boolean = false

    /**
     * Guarded by its own monitor in addPrinter, removePrinter and print.
     */
    private val printers = mutableListOf<Printer>(AndroidLogPrinter())

    @JvmStatic
    fun addPrinter(printer: Printer) = synchronized(printers) { printers.add(printer) }

    @JvmStatic
    fun removePrinter(printer: Printer) = synchronized(printers) { printers.remove(printer) }

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun isDebugEnabled(): Boolean = enabled && debugEnabled

    @JvmStatic
    @JvmOverloads
    fun print(level: Int, tag: String, message: String, e: Throwable? = null) {
        if (!enabled) return
        // The snapshot keeps iteration apart from concurrent addPrinter and removePrinter calls.
        synchronized(printers) { printers.toList() }.forEach { it.print(level, tag, message, e) }
    }

    @JvmStatic @JvmOverloads fun e(tag: String, message: String, e: Throwable? = null) = print(Log.ERROR, tag, message, e)
    @JvmStatic @JvmOverloads fun error(tag: String, message: String, e: Throwable? = null) = print(Log.ERROR, tag, message, e)
    @JvmStatic @JvmOverloads fun w(tag: String, message: String, e: Throwable? = null) = print(Log.WARN, tag, message, e)
    @JvmStatic @JvmOverloads fun warn(tag: String, message: String, e: Throwable? = null) = print(Log.WARN, tag, message, e)
    @JvmStatic @JvmOverloads fun i(tag: String, message: String, e: Throwable? = null) = print(Log.INFO, tag, message, e)
    @JvmStatic @JvmOverloads fun info(tag: String, message: String, e: Throwable? = null) = print(Log.INFO, tag, message, e)
    @JvmStatic @JvmOverloads fun d(tag: String, message: String, e: Throwable? = null) = print(Log.DEBUG, tag, message, e)
    @JvmStatic @JvmOverloads fun debug(tag: String, message: String, e: Throwable? = null) = print(Log.DEBUG, tag, message, e)
    /**
     * p and log are further aliases for Log.DEBUG, like d and debug.
     */
    @JvmStatic @JvmOverloads fun p(tag: String, message: String, e: Throwable? = null) = print(Log.DEBUG, tag, message, e)
    @JvmStatic @JvmOverloads fun log(tag: String, message: String, e: Throwable? = null) = print(Log.DEBUG, tag, message, e)
    /**
     * trace and verbose both go out at Log.VERBOSE, the lowest Android level.
     */
    @JvmStatic @JvmOverloads fun trace(tag: String, message: String, e: Throwable? = null) = print(Log.VERBOSE, tag, message, e)
    @JvmStatic @JvmOverloads fun verbose(tag: String, message: String, e: Throwable? = null) = print(Log.VERBOSE, tag, message, e)
}
