/*
 * Plays Lottie presets on a caller-supplied view through one shared instance, loading each
 * preset's composition from assets once and keeping it in a process-wide cache. playLoop stops the
 * view and loops one preset's frame range forever. playAndThenLoop plays the start preset's range
 * once; a listener then switches the same view to the loop preset and loops it. Both paths set the
 * repeat count, composition, frame range and direction before calling playAnimation.
 */
package com.nhncorp.jrapp.common.effect

import android.animation.Animator
import android.content.Context

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable

import com.orhanobut.logger.Logger

import java.util.NoSuchElementException

class LottieAnimationPlayer private constructor() {

    companion object {
        val instance: LottieAnimationPlayer
            get() = SingletonHolder.singleton

        /**
         * Keyed by preset equality; entries are never removed, so every composition loaded stays
         * in memory.
         */
        private val compositionMap = mutableMapOf<LottiePreset, LottieComposition>()
    }

    private object SingletonHolder {
        internal val singleton = LottieAnimationPlayer()
    }

    private fun getCachedComposition(
            context: Context,
            preset: LottiePreset
    ): LottieComposition {
        // The first request per preset loads synchronously on the calling thread; a failed load
        // throws NoSuchElementException with the file name and caches nothing, so the next call
        // retries.
        return compositionMap.getOrPut(preset) {
            LottieCompositionFactory.fromAssetSync(context, preset.fileName)
                    .value
                    ?: throw NoSuchElementException(preset.fileName)
        }
    }

    private fun applyReverse(view: LottieAnimationView, isReverse: Boolean) {
        // speed 음수/양수 체크하여 필요하면 부호 뒤집기
        val speed = view.speed
        // Only the sign changes and the magnitude is kept: 1.5 with isReverse true becomes -1.5,
        // while -1.5 stays as it is; a speed of 0 is never changed.
        if ((isReverse && speed > 0) || (!isReverse && speed < 0)) {
            view.speed = -speed
        }
    }

    fun cancelAnimation(view: LottieAnimationView?) {
        view?.let {
            // A null view or one that is not animating is left untouched.
            if (it.isAnimating) {
                it.cancelAnimation()
                it.clearAnimation()
            }
        }
    }

    /**
     * Each call adds another listener. It stays attached until its one-shot segment ends or is cancelled.
     */
    fun playAndThenLoop(
            context: Context,
            view: LottieAnimationView,
            startPreset: LottiePreset,
            loopPreset: LottiePreset,
    ) {
        Logger.d("[playAndThenLoop] preset: $startPreset, $loopPreset")

        // 한번만 실행이니까
        view.cancelAnimation()

        // 한번 실행
        view.addAnimatorListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // 한번 실행 완료
                        view.removeAnimatorListener(this)

                        // Stops the finished one-shot segment before the view is set up for
                        // looping.
                        view.cancelAnimation()
                        // 무한 반복
                        view.repeatCount = LottieDrawable.INFINITE
                        // 필요하면 새 리소스 로딩
                        if (startPreset.resPath != loopPreset.resPath) {
                            val loopComp = getCachedComposition(context, loopPreset)
                            view.setComposition(loopComp)
                        }
                        // 반복 구간 세팅
                        view.setMinAndMaxFrame(loopPreset.startFrame, loopPreset.endFrame)
                        applyReverse(view, loopPreset.isReverse)
                        view.playAnimation() // 반복재생 시작
                    }

                    // Cancelling during the one-shot segment, for example through playLoop,
                    // detaches this listener, so the loop segment never starts.
                    override fun onAnimationCancel(animation: Animator?) {
                        view.removeAnimatorListener(this)
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }
                }
        )

        // A repeat count of zero makes the start segment end once, which fires onAnimationEnd.
        view.repeatCount = 0
        // 시작 컴포지션
        val startComp = getCachedComposition(context, startPreset)
        view.setComposition(startComp)
        // 한번 실행 구간 세팅
        view.setMinAndMaxFrame(startPreset.startFrame, startPreset.endFrame)
        applyReverse(view, startPreset.isReverse)
        view.playAnimation() // 한번 재생 시작
    }

    fun playLoop(
            context: Context,
            view: LottieAnimationView,
            preset: LottiePreset,
    ) {
        Logger.d("[playLoop] preset: $preset")

        // 진행 중이면 끊고
        view.cancelAnimation()
        view.repeatCount = LottieDrawable.INFINITE
        // 컴포지션 교체
        val comp = getCachedComposition(context, preset)
        view.setComposition(comp)

        // 구간 지정
        view.setMinAndMaxFrame(preset.startFrame, preset.endFrame)
        applyReverse(view, preset.isReverse)
        view.playAnimation()
    }

}
