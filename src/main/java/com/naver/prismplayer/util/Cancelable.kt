package com.naver.prismplayer.util

import io.reactivex.functions.Action

/** A subscription or task that can be called off. */
fun interface Cancelable {
    fun cancel()
}

/** Runs [cancelable]'s cancel as an Rx action. */
internal class CancelableAction(private val cancelable: Cancelable) : Action {
    override fun run() = cancelable.cancel()
}
