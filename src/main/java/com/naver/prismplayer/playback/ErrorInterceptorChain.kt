package com.naver.prismplayer.playback

internal class ErrorInterceptorChain(
      vararg results: ErrorInterceptor.Result
) : ErrorInterceptor {

    private val preferredResults = mutableListOf<ErrorInterceptor.Result>().apply {
        addAll(results)
    }

    /**
     * Each call consumes the next preset result in order, ignoring its arguments; returns null
     * once exhausted.
     */
    override fun decide(
          e: Throwable,
          retryCount: Int,
          errorStateDurationMs: Long,
          player: Player
    ): ErrorInterceptor.Result? =
            if (preferredResults.isEmpty())
                null
            else
                preferredResults.removeAt(0)

}
