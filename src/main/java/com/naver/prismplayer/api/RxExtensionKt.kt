/*
 * Extensions for RxJava threading and disposal: the io helpers subscribe on the io scheduler and
 * deliver on the Android main thread. The addTo helpers register a Disposable in a
 * CompositeDisposable or a TaggedDisposables container and return the same Disposable so calls can
 * chain.
 */
package com.naver.prismplayer.api

import android.os.Looper
import com.naver.prismplayer.util.TaggedDisposables
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal fun <T> Observable<T>.io(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

internal fun <T> Single<T>.subscribeOnIo(): Single<T> = subscribeOn(Schedulers.io())

internal fun <T> Single<T>.observeOnUi(): Single<T> = observeOn(AndroidSchedulers.mainThread())

internal fun <T> Single<T>.observeOnUiIfNeeded(): Single<T> = this.flatMap {
    // The looper check runs on the thread where upstream emits. A value emitted on the main thread
    // passes straight through, while one from any other thread is re-emitted on main.
    if (Looper.myLooper() != Looper.getMainLooper())
        Single.just(it).observeOnUi() else Single.just(it)
}

internal fun <T> Single<T>.io(): Single<T> = subscribeOnIo().observeOnUi()

internal fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}

internal fun Disposable.addTo(tag: Any, compositeDisposable: TaggedDisposables): Disposable {
    compositeDisposable.addTagged(tag, this)
    return this
}

internal operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}
