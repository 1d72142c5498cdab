package com.naver.prismplayer.thread

import io.reactivex.android.schedulers.AndroidSchedulers

/** Runs tasks for the player on the main thread, where the player is called. */
object TaskRunner {
    /** Posts [task] to the main thread. */
    @JvmStatic
    fun execute(task: () -> Unit) {
        AndroidSchedulers.mainThread().scheduleDirect(task)
    }
}
