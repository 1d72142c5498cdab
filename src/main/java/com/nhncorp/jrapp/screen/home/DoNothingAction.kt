/*
 * Shared no-argument callback whose invoke does nothing, for required actions.
 */
package com.nhncorp.jrapp.screen.home

object DoNothingAction: (() -> Unit) {
    override fun invoke() {

    }
}
