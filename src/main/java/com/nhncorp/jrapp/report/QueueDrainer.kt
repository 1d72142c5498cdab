/*
 * Clears SPLogManager's sending flag, drops the queue's head entry, and reposts its drainer if
 * entries remain.
 */
package com.nhncorp.jrapp.report

object QueueDrainer : () -> Unit {
    override fun invoke() {
        with(SPLogManager) {
            isSending = false
            if (queue.size > 0) {
                queue.removeAt(0)
                if (queue.size > 0) handler.postDelayed(drainer, 0)
            }
        }
    }
}
