/*
 * Writes a value to JrNaverPref.NNB unless it is null or blank, so the stored value stays.
 */
package com.nhncorp.jrapp.report

import com.nhncorp.jrapp.JrNaverPref

object NonBlankSaver: (String?) -> Unit {
    override fun invoke(p1: String?) {
        p1?.takeIf { it.isNotBlank() }?.also {
            JrNaverPref.NNB = it
        }
    }
}
