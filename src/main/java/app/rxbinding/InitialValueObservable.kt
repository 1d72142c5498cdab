/*
 * Gives each subscriber a value synchronously right after the subclass has prepared it.
 * asObservable returns a view that prepares subscribers but skips that first value.
 */
package app.rxbinding

import io.reactivex.Observable
import io.reactivex.Observer

abstract class InitialValueObservable<T : Any> : Observable<T>() {
    fun asObservable(): Observable<T> {
        return DelegatingObservable()
    }

    override fun subscribeActual(observer: Observer<in T>) {
        prepareSubscription(observer)
        // Setup runs before the initial value is sent.
        observer.onNext(initialValue())
    }

    protected abstract fun initialValue(): T

    protected abstract fun prepareSubscription(observer: Observer<in T>)

    // Subscribes without emitting the initial value
    private inner class DelegatingObservable : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            prepareSubscription(observer)
        }
    }
}
