package com.nhncorp.jrapp.screen.home

/**
 * Shared callback whose invoke does nothing when called.
 */
object NoOpAction: (() -> Unit) {
    override fun invoke() {

    }

}
