package com.nhncorp.jrapp.screen.home

/**
 * Shared callback whose invoke does nothing when called.
 * Does nothing when invoked; fits where an action is required but none applies.
 */
object NoOpAction: (() -> Unit) {
    override fun invoke() {

    }

}
