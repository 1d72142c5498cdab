/*
 * Groups Cancelable objects in a thread-safe copy-on-write set so one call cancels them all;
 * adding the same object twice keeps one entry.
 */
package com.naver.prismplayer.util

import java.util.concurrent.CopyOnWriteArraySet

class CancelableSet() : Cancelable {

    private val cancelables = CopyOnWriteArraySet<Cancelable>()

    constructor(vararg cancelables: Cancelable) : this() {
        cancelables.toList()
            .let {
                this@CancelableSet.cancelables.addAll(it)
            }
    }

    constructor(cancelables: Collection<Cancelable>) : this() {
        this@CancelableSet.cancelables.addAll(cancelables)
    }

    fun add(cancelable: Cancelable) = cancelables.add(cancelable)

    fun cancelAll() {
        cancelables.forEach(Cancelable::cancel)
        cancelables.clear()
    }

    fun addCancelable(cancelable: Cancelable) {
        add(cancelable)
    }

    /**
     * Unlike cancelAll, this leaves members in the set, so a later cancelAll cancels them again.
     */
    override fun cancel() {
        cancelables.forEach(Cancelable::cancel)
    }

}
