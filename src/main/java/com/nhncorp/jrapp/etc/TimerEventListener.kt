/*
 * Listener contract with one callback per tick that carries a seconds count, and one callback for
 * when the timer finishes.
 */
package com.nhncorp.jrapp.etc

interface TimerEventListener {
    fun onTick(seconds: Int)

    fun onFinish()
}
