/*
 * Takes over an earlier ActionQueue's focus listener by detaching it at construction. The first
 * event releases that earlier queue and forwards the change only if focus now differs from what
 * the earlier queue had.
 */
package com.naver.prismplayer.playback

/**
 * 기존 포커스의 리스너를 이어받아 포커스 변경 이벤트를 전달하는 옵저버.
 */
internal class FocusChainObserver(focus: ActionQueue) : ActionQueue.FocusListener {
    private val hadFocus = focus.hasFocus

    /**
     * Unwraps an existing chain observer so chains never nest.
     */
    private val observer: ActionQueue.FocusListener? = focus.focusListener.let {
        when (it) {
            is FocusChainObserver -> it.observer
            else -> it
        }
    }
    /**
     * Call depth; only depth 1 forwards, so calls re-entered through release() are dropped.
     */
    private var stack = 0

    private var prevFocus: ActionQueue? = focus.apply {
        focusListener = null
    }

    override fun onFocusChanged(playerFocus: ActionQueue, hasFocus: Boolean, player: Player2) {
        stack++
        prevFocus?.let {
            prevFocus = null
            it.release()
            if (hadFocus == playerFocus.hasFocus) {
                stack--
                return
            }
        }
        // 재진입 중에는 이벤트를 전달하지 않는다
        if (stack == 1) {
            observer?.onFocusChanged(playerFocus, playerFocus.hasFocus, player)
        }
        stack--
    }
}
