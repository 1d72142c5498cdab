/*
 * Tracks every activity reported through the application lifecycle callbacks and combines their
 * individual states into one application-wide LifecycleState. Each created activity gets an
 * ActivityInfo that holds a weak reference and its latest state. The started, stopped and
 * destroyed callbacks look that record up, change its state and call updateLifecycle.
 * updateLifecycle first publishes the record on activityLifecycleChanges, then recomputes the
 * combined state and emits it on lifecycle only when it differs from the current value. The shared
 * instance comes from AppComponent, and the companion accessors read from it.
 */
package com.naver.prismplayer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.AppComponent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

/**
 * Activity 라이프 사이클 관찰자.
 */
class ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {

    /**
     * Activity 별 생명주기 상태값
     */
    class ActivityInfo(activity: Activity) {
        /**
         * Weak so that a tracked activity can still be garbage collected; a cleared reference
         * never matches in findInfo.
         */
        val activityRef: WeakReference<Activity> = WeakReference(activity)
        var lifecycle: LifecycleState = LifecycleState.CREATED
    }

    companion object {
        @JvmStatic
        fun getInstance(): ActivityLifecycleObserver {
            return AppComponent.get().activityLifecycleObserver()
        }

        /**
         * 현재 [LifecycleState] 값
         */
        val currentLifecycle: LifecycleState
            get() = getInstance().lifecycle.value!!

        /**
         * 신규 [LifecycleState] 값을 읽어간다.
         *
         */
        val lifecycleChanges: Observable<LifecycleState>
            get() = getInstance().lifecycle.skip(1)

        const val TAG = "LifecycleObserver"
    }

    /**
     * [Activity]내의 변화를 포함하여, 애플리케이션의 라이프 사이클 상태를 발행.
     *
     * 내부의 Activity 생명주기 변화를 포함하여, 애플리케이션의 생명주기 변화를 방출한다.
     */
    val lifecycle = BehaviorSubject.createDefault(LifecycleState.DESTROYED)

    /**
     * [Activity]의 상태 변화만을 받아본다.
     */
    val activityLifecycleChanges = PublishSubject.create<ActivityInfo>()

    /**
     * Records are kept in creation order; entries are added only in onActivityCreated and removed
     * only in onActivityDestroyed.
     */
    private val activityInfos = mutableListOf<ActivityInfo>()

    private fun findInfo(activity: Activity?): ActivityInfo? {
        activity ?: return null
        // Matches by equality with the referenced activity, so an activity never seen by
        // onActivityCreated yields null and its later callbacks are ignored.
        return activityInfos.firstOrNull { it.activityRef.get() == activity }
    }

    private fun findInfoByClass(clazz: Class<*>): ActivityInfo? {
        // Returns the first record whose activity is an instance of clazz, so subclasses match
        // too, and with several matches the earliest created one wins.
        return activityInfos.firstOrNull { clazz.isInstance(it.activityRef.get()) }
    }

    private fun updateLifecycle(info: ActivityInfo, isChangingConfigurations: Boolean) {
        activityLifecycleChanges.onNext(info)
        var created = 0
        var started = 0
        var stopped = 0
        activityInfos.forEach {
            when (it.lifecycle) {
                LifecycleState.CREATED -> created++
                LifecycleState.STARTED -> started++
                LifecycleState.STOPPED -> stopped++
                else -> Unit
            }
        }
        // STARTED takes priority over CREATED, which takes priority over STOPPED. For example, one
        // stopped activity and one started activity give STARTED, while an empty list or only
        // DESTROYED records give DESTROYED.
        val lifecycleState = when {
            activityInfos.isEmpty() -> LifecycleState.DESTROYED
            started > 0 -> LifecycleState.STARTED
            created > 0 -> LifecycleState.CREATED
            stopped > 0 -> LifecycleState.STOPPED
            else -> LifecycleState.DESTROYED
        }
        // The flag is written before the comparison, so an unchanged state object still carries
        // the latest flag even though nothing is emitted.
        lifecycleState.isChangingConfigurations = isChangingConfigurations
        if (lifecycleState === lifecycle.value) {
            return
        }
        Logger.log(TAG, "lifecycle=$lifecycleState")
        lifecycle.onNext(lifecycleState)
    }

    /**
     * 특정 클래스에 대한 현재 [LifecycleState]를 반환
     *
     * @param clazz 클래스
     */
    fun getLifecycleState(clazz: Class<*>): LifecycleState {
        return findInfoByClass(clazz)?.lifecycle ?: LifecycleState.DESTROYED
    }

    override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
        Logger.trace(TAG, "onActivityCreated : ${activity?.localClassName} ${activity?.isChangingConfigurations}")
        activity?.let {
            val info = ActivityInfo(activity)
            info.lifecycle = LifecycleState.CREATED
            activityInfos.add(info)
            updateLifecycle(info, activity.isChangingConfigurations)
        }
    }

    override fun onActivityStarted(activity: Activity?) {
        Logger.trace(TAG, "onActivityStarted : ${activity?.localClassName} ${activity?.isChangingConfigurations}")
        activity?.let {
            val info = findInfo(activity)
            info?.let {
                info.lifecycle = LifecycleState.STARTED
                updateLifecycle(info, activity.isChangingConfigurations)
            }
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        Logger.trace(TAG, "onActivityResumed : ${activity?.localClassName} ${activity?.isChangingConfigurations}")
    }

    override fun onActivityPaused(activity: Activity?) {
        Logger.trace(TAG, "onActivityPaused : ${activity?.localClassName} ${activity?.isChangingConfigurations}")
    }

    override fun onActivityStopped(activity: Activity?) {
        Logger.trace(TAG, "onActivityStopped : ${activity?.localClassName} ${activity?.isChangingConfigurations}")
        activity?.let {
            val info = findInfo(activity)
            info?.let {
                info.lifecycle = LifecycleState.STOPPED
                updateLifecycle(info, activity.isChangingConfigurations)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        Logger.trace(TAG, "onActivityDestroyed : ${activity?.localClassName} ${activity?.isChangingConfigurations}")
        activity?.let {
            val info = findInfo(activity)
            info?.let {
                info.lifecycle = LifecycleState.DESTROYED
                // The combined state is recomputed while the destroyed record is still in the
                // list, and the record is removed only afterwards.
                updateLifecycle(info, activity.isChangingConfigurations)
                activityInfos.removeAll { it == info }
            }
            disposeAll("All activities are destroyed.")
        }
    }

}
