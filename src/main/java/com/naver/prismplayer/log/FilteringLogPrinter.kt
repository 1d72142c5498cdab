/*
 * Decorates another printer and forwards an entry only when the predicate accepts its level and
 * tag. The predicate never sees the message or the throwable.
 */
package com.naver.prismplayer.log

class FilteringLogPrinter(
    private val printer: Logger.Printer,
    private val predicate: (level: Int, tag: String) -> Boolean
) : Logger.Printer {

    override fun print(level: Int, tag: String, message: String, e: Throwable?) {
        if (predicate(level, tag)) {
            printer.print(level, tag, message, e)
        }
    }
}
