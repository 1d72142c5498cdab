package com.naver.prismplayer.util

import io.reactivex.disposables.Disposable

/**
 * A [Runnable] that disposes [disposable] when run (the handle observers get back to stop).
 */
class DisposableHandle(private val disposable: Disposable) : Runnable {
    override fun run() = disposable.dispose()
}
