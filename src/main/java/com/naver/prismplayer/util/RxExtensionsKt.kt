/*
 * Helpers for registering disposables in plain or tagged containers, pairing the latest values of
 * two observables, and running work on the IO scheduler while delivering results on the Android
 * main thread.
 */
package com.naver.prismplayer.util

import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Returns the same disposable so registration can be chained right after subscribe.
 */
internal fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}

internal fun Disposable.addTo(tag: Any, compositeDisposable: TaggedDisposables): Disposable {
    compositeDisposable.addTagged(tag, this)
    return this
}

internal fun <T : Any, R : Any> Observable<T>.combineLatest(observable: Observable<R>): Observable<Pair<T, R>> =
    Observable.combineLatest(this, observable, BiFunction { t: T, r: R -> t to r })

internal fun <T> Observable<T>.io(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

internal fun <T> Single<T>.io(): Single<T> =
    this.subscribeOnIo().observeOnUi()

internal fun <T> Single<T>.observeOnUi(): Single<T> =
    observeOn(AndroidSchedulers.mainThread())

/**
 * The looper check runs inside flatMap, on the thread that emits the value; values already on the
 * main thread pass through without a thread hop.
 */
internal fun <T> Single<T>.observeOnUiIfNeeded(): Single<T> =
    flatMap { value ->
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Single.just(value).observeOnUi()
        } else {
            Single.just(value)
        }
    }

/**
 * Adapts the cancelable into a Disposable through CancelableAction, whose action runs when the
 * composite is disposed.
 */
internal operator fun CompositeDisposable.plusAssign(cancelable: Cancelable) {
    this.add(Disposables.fromAction(CancelableAction(cancelable)))
}

internal operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    this.add(disposable)
}

internal fun <T> Single<T>.subscribeOnIo(): Single<T> = subscribeOn(Schedulers.io())
