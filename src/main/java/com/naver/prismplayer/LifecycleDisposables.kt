/*
 * Holds a process-wide CompositeDisposable of subscriptions that must be cancelled when the
 * application terminates. addDisposable disposes at once if termination has already happened.
 * subscribeUntilTerminate registers its subscription and removes it again after success or error.
 * disposeAll clears the set, but only once terminated.
 */
package com.naver.prismplayer

import com.naver.prismplayer.log.Logger
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

private val disposeOnTerminate = CompositeDisposable()

fun addDisposable(disposable: Disposable) {
    // Already-finished subscriptions are skipped so the set only holds live ones.
    if (disposable.isDisposed) return
    if (isApplicationTerminated()) {
        disposable.dispose()
    } else {
        disposeOnTerminate.add(disposable)
    }
}

/**
 * Termination needs both a destroyed lifecycle, not one of a configuration change, and no
 * registered player observers.
 */
private fun isApplicationTerminated(): Boolean {
    // The `!!` throws if the lifecycle has no current value.
    return ActivityLifecycleObserver.getInstance().lifecycle.value!!.isDestroyed
            && PlayerObserverRegistry.size == 0
}

fun <T> Single<T>.subscribeUntilTerminate(
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit
) {
    var autoDisposable: Disposable? = null
    // Callbacks that run before this assignment completes see null and skip the removal.
    autoDisposable = subscribe({ value ->
        onSuccess(value)
        autoDisposable?.let { disposeOnTerminate.remove(it) }
    }, { error ->
        onError(error)
        autoDisposable?.let { disposeOnTerminate.remove(it) }
    })
    addDisposable(autoDisposable)
}

// Disposes all pending subscriptions once the application has terminated.
internal fun disposeAll(reason: String) {
    if (isApplicationTerminated()) {
        if (disposeOnTerminate.size() > 0) {
            Logger.p("@lifecycle", "`$reason` dispose!! size=${disposeOnTerminate.size()}")
            // clear() disposes and empties the set but keeps it usable, unlike dispose(), so later
            // adds still work.
            disposeOnTerminate.clear()
        } else {
            Logger.e("@lifecycle", "`$reason` nothing to be disposed!")
        }
    }
}
