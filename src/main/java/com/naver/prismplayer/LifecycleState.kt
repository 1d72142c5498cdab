/*
 * Models activity lifecycle states and reads the current state or per-class states from
 * ActivityLifecycleObserver. A configuration-change flag keeps the background and destroyed checks
 * false while an activity is being recreated, for example on rotation. Because enum constants are
 * singletons, that flag is shared by every holder of the same constant. The companion also
 * subscribes to lifecycle change streams and wraps each subscription in a Runnable handle.
 */
package com.naver.prismplayer

import com.naver.prismplayer.util.DisposableHandle

enum class LifecycleState {
    CREATED, STARTED, STOPPED, DESTROYED;

    // Activity가 회전하는 등의 설정이 바뀌는 중인지
    internal var isChangingConfigurations: Boolean = false

    /**
     * CREATED counts as foreground together with STARTED, and it does not depend on the
     * configuration flag.
     */
    val isInForeground get() = this == CREATED || this == STARTED

    /**
     * A STOPPED state reached during a configuration change is not reported as background.
     */
    val isInBackground get() = this == STOPPED && !isChangingConfigurations

    val isDestroyed get() = this == DESTROYED && !isChangingConfigurations

    companion object {
        /**
         * Activity 타입 별 Lifecycle을 가져옵니다.
         */
        @JvmStatic
        fun stateOf(clazz: Class<*>): LifecycleState =
                ActivityLifecycleObserver.getInstance().getLifecycleState(clazz)

        /**
         * 현재 Activity 라이프사이클을 가져옵니다.
         */
        val current: LifecycleState
            get() = ActivityLifecycleObserver.currentLifecycle

        /**
         *
         * 사용 예:
         * ```
         *   fun observeBackgroundState() {
         *     println("Observing Lifecycle...")
         *     LifecycleState.observeType(MainActivity::class.java) { state ->
         *        println("Lifecycle. $state.")
         *     }
         *   }
         * ```
         */
        @JvmStatic
        fun observeType(clazz: Class<*>, observer: (LifecycleState) -> Unit): Runnable {
            // isInstance also matches subclasses of clazz. An event whose activity reference has
            // been cleared gives null, which never matches, so that event is dropped.
            val disposable = ActivityLifecycleObserver.getInstance().activityLifecycleChanges
                    .filter { clazz.isInstance(it.activityRef.get()) }
                    .subscribe { observer(it.lifecycle) }
            // The returned Runnable is the caller's only handle on this subscription.
            return DisposableHandle(disposable)
        }

        /**
         * 사용 예:
         * ```
         *   fun observeBackgroundState() {
         *     println("Observing Lifecycle...")
         *     LifecycleState.observeAllTypes { state ->
         *        println("Lifecycle. $state.")
         *     }
         *   }
         * ```
         */
        @JvmStatic
        fun observeAllTypes(observer: (LifecycleState) -> Unit): Runnable {
            // Unlike observeType, no activity class filter is applied, so the observer gets every
            // emitted state.
            val disposable = ActivityLifecycleObserver.lifecycleChanges
                    .subscribe { observer(it) }
            return DisposableHandle(disposable)
        }
    }
}
