package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.log.Logger

/** Collects the lines of one object's debug print. */
internal class ObjectPrinter {
    val lines = mutableListOf<String>()

    fun print(line: String) {
        lines += line
    }
}

/** Logs [name] with the lines [block] prints: on one line when [simple], else one line each. */
internal fun printObject(name: String, simple: Boolean = false, block: ObjectPrinter.() -> Unit) {
    val lines = ObjectPrinter().apply(block).lines
    if (simple) {
        Logger.d("QoE", "$name { ${lines.joinToString(", ")} }")
    } else {
        Logger.d("QoE", name)
        lines.forEach { Logger.d("QoE", "  $it") }
    }
}
