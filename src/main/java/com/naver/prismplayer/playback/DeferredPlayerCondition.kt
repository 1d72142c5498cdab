package com.naver.prismplayer.playback

import com.naver.prismplayer.playback.PlayerTaskQueue.PlayerCondition

/**
 * [PlayerCondition]을 [complete] 호출 시점까지 기다리기 위한 클래스입니다.
 *
 * @property pendingCallback [start]에서 전달받은 완료 콜백입니다.
 */
internal abstract class DeferredPlayerCondition : PlayerCondition {
    private var pendingCallback: (() -> Unit)? = null

    override fun start(callerPriority: Int, onDone: () -> Unit) {
        // Stored before onStart because onStart may call complete() synchronously.
        pendingCallback = onDone
        onStart(callerPriority)
    }

    /**
     * [Condition] 구현 시 해당 메서드에서 [complete]를 호출하여 다음 큐 작업을 실행시킵니다.
     */
    protected open fun onStart(callerPriority: Int) = Unit

    /**
     * Player Condition 구현 시 [complete] 호출 이후 처리할 작업을 정의합니다.
     *
     */
    protected open fun onComplete() = Unit

    /**
     * [onStart]의 재생 조건 완료 시 호출합니다.
     *
     */
    protected fun complete() {
        // Clearing the callback first turns repeated or re-entrant complete() calls, and calls
        // made before start(), into no-ops. onComplete runs after the next queue task is
        // triggered.
        pendingCallback?.apply {
            pendingCallback = null
            invoke()
            onComplete()
        }
    }
}
