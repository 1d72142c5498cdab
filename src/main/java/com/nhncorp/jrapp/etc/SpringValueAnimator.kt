/*
 * Overrides the listener list and lifecycle of ValueAnimator so the spring, not a time base,
 * drives updates. start attaches springListener to the spring, and each spring update fans out to
 * the stored listeners. cancel detaches springListener and puts the spring at rest.
 */
package com.nhncorp.jrapp.etc

import android.animation.ValueAnimator
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring

/**
 * 시간 대신 rebound 스프링으로 값을 움직이는 ValueAnimator. start() 하면 0 에서 endValue 로 가고,
 * 스프링이 갱신될 때마다 update listener 가 불리며 animatedValue 는 현재 값(Float)이다.
 */
class SpringValueAnimator(private val spring: Spring, private val endValue: Double) : ValueAnimator() {
    private val updateListeners = mutableListOf<AnimatorUpdateListener>()

    private val springListener = object : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            // Dispatch walks a copy, so a listener may remove itself during its callback.
            updateListeners.toList().forEach { it.onAnimationUpdate(this@SpringValueAnimator) }
        }
    }

    override fun addUpdateListener(listener: AnimatorUpdateListener) {
        updateListeners += listener
    }

    override fun removeUpdateListener(listener: AnimatorUpdateListener) {
        updateListeners -= listener
    }

    override fun removeAllUpdateListeners() = updateListeners.clear()

    override fun getAnimatedValue(): Any = spring.currentValue.toFloat()

    override fun start() {
        spring.addListener(springListener)
        // Resetting to 0.0 before setting the end value makes every start run from 0.
        spring.setCurrentValue(0.0)
        spring.setEndValue(endValue)
    }

    override fun cancel() {
        spring.removeListener(springListener)
        spring.setAtRest()
    }

    override fun isRunning(): Boolean = !spring.isAtRest
}
