/*
 * Offset callback that ignores its argument, for places that need an (Int) -> Unit.
 */
package com.nhncorp.jrapp.screen.home

internal object NoOpOffsetHandlerA : (Int) -> Unit {
    private fun ignoreOffset(offset: Int) {}

    override fun invoke(p1: Int) {
        ignoreOffset(p1)
    }
}
