/*
 * Rewraps a TextView's text by inserting explicit newlines wherever the measured text fills
 * maxWidth minus horizontal padding, and drops leading spaces on each new line.
 */
package com.nhncorp.jrapp.etc

import android.widget.TextView

/**
 * 한자마다 끊어서 개행처리해서 사용. 공백으로 자동 개행처리하지 않음.
 */
fun TextView.breakByLetter() {
    if (text.isNullOrEmpty()) {
        return
    }

    var text = text.toString()
    val sb = StringBuilder()
    var index = 0
    while (text.isNotEmpty()) {
        index = paint.breakText(
            text,
            true,
            maxWidth.toFloat() - paddingStart - paddingEnd,
            null
        )
        // Once the rest fits on one line the loop stops, and that remainder is appended unchanged.
        if (index >= text.length) break
        val substring = text.substring(0, index)

        sb.append(substring)
        text = text.substring(index)

        if (!text.isBlank()) {
            sb.append("\n")
        }

        while (text.isNotEmpty() && text.first() == ' ') {
            text = text.removeRange(0, 1)
        }
    }
    this.text = sb.append(text).toString()
}
