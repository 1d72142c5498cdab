package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.ConversationResp
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import nl.komponents.kovenant.deferred

/**
 * A const val is inlined into callers, so changing 30 needs those callers recompiled.
 */
const val loadCount = 30

object SearchRequestHelper {
    /**
     * Asks the conversation server (SearchRequest.conversation) and hands the answer to onData on
     * the main thread; a failed request is logged and reported to onFail.
     */
    fun reqConversation(query: String, onData: (ConversationResp) -> Unit, onFail: () -> Unit): Disposable =
        Observable.create<ConversationResp> { emitter ->
            val answer = deferred<ConversationResp, Exception>()
            SearchRequest.conversation(query, answer)
            answer.promise.success { emitter.onNext(it) }.fail { emitter.tryOnError(it) }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onData, {
                Logger.e(it, it.localizedMessage ?: "")
                onFail()
            })
}
