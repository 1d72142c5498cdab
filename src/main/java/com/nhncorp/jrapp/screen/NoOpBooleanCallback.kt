/*
 * Empty callback that accepts a Boolean and does nothing.
 */
package com.nhncorp.jrapp.screen

object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = Unit
}
