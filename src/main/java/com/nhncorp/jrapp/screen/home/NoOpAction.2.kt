package com.nhncorp.jrapp.screen.home

/**
 * Does nothing when invoked; fits where an action is required but none applies.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
