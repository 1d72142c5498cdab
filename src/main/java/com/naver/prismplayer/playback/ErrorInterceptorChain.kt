/*
 * Replays a fixed queue of recovery results, one per decide call, whatever the error or player
 * state.
 */
package com.naver.prismplayer.playback

internal class ErrorInterceptorChain(
      vararg results: RecoveryPolicy.Result
) : ErrorInterceptor {

    private val preferredResults = mutableListOf<RecoveryPolicy.Result>().apply {
        addAll(results)
    }

    /**
     * Each call consumes the head result, so once the queue drains every later call returns null.
     */
    override fun decide(
          e: Throwable,
          retryCount: Int,
          errorStateDurationMs: Long,
          player: Player
    ): RecoveryPolicy.Result? =
            if (preferredResults.isEmpty())
                null
            else
                preferredResults.removeAt(0)

}
