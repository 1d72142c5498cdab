/*
 * Shared callback taking milliseconds and a final flag; invoke ignores both.
 */
package com.nhncorp.jrapp.screen.home

object TimeChangeAction : (Long, Boolean) -> Unit {
    override fun invoke(mills: Long, isFinal: Boolean) {

    }
}
