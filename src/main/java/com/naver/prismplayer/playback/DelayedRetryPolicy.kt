package com.naver.prismplayer.playback

import com.naver.prismplayer.Feature

/**
 * 코덱 에러에 대해 지연 재시도 정책
 */
class DelayedRetryPolicy @JvmOverloads constructor(
    private val delayList: List<Long> = listOf(500, 1000, 2000)
) : RecoveryPolicy {
    /** Delays doubling from [initialDelayMs] up to [maxDelayMs], the last one [maxDelayMs]. */
    constructor(initialDelayMs: Long, maxDelayMs: Long) :
        this(generateSequence(initialDelayMs) { it * 2 }.takeWhile { it < maxDelayMs }.toList() + maxDelayMs)

    private fun isCodecFailure(e: Throwable): Boolean {
        val ec = e.toList()
        if (ec.any { it is com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException }) {
            return true
        }
        // surface 설정 중 발생한 에러 처리
        if (ec.firstOrNull {
                    it is com.google.android.exoplayer2.ExoPlaybackException && it.cause is IllegalArgumentException
                }?.cause?.let { cause ->
                    cause.stackTrace.any {
                        it.methodName == "native_setSurface"
                                || it.methodName == "setOutputSurface"
                    }
                } == true) {
            return true
        }
        return false
    }

    override fun decide(
        e: Throwable,
        retryCount: Int,
        errorStateDurationMs: Long,
        player: Player
    ): RecoveryPolicy.RecoveryResult? {
        // retryCount indexes delayList. With the default list, retries wait 500, 1000 and 2000 ms,
        // and the fourth failure returns null so no retry is made.
        if (isCodecFailure(e) && retryCount < delayList.size) {
            val delay = delayList[retryCount]
            return if (retryCount == 0) {
                // 첫시도는 지연 retry 만 호출
                RecoveryPolicy.restore(delay, true)
            } else {
                //  2회째 부터는 코덱을 소프트웨어 디코더로 붙이도록 요청
                RecoveryPolicy.restore(delay, true, setOf(Feature.VIDEO_HW_DECODER))
            }
        }

        return null
    }
}
