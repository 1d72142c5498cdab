package com.naver.prismplayer.playback

/**
 * 플레이어 에러가 발생한 경우, 해당 에러를 이벤트로 전달하고, 플레이어 상태를 IDLE로 변경한다.
 *
 */
interface FatalErrorPlayer : Player {
    /**
     * 플레이어 에러가 발생한 경우, 해당 에러를 이벤트로 전달하고, 플레이어 상태를 IDLE로 변경한다.
     */
    fun handleFatalError(throwable: Throwable) {
        // The error is stored before listeners are notified, and the state becomes IDLE only after
        // notification.
        storeError(throwable)
        eventListener?.invoke(PlayerEvent.Error(throwable))
        setState(Player.State.IDLE)
    }
}
