/*
 * Each call subscribes to a jrPersonalService request, passes it through handleResponse and
 * observes on the main thread, so the callbacks run on the UI thread. The subscription goes into
 * the caller's CompositeDisposable, so disposing it stops any callback not yet delivered. A
 * failure of any kind reaches only the error callback.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.handleResponse
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.ChildInfoData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The child's information on the server (signed-in users): read into ChildInfoData, updated, and
 * the parent's agreement to keep it.
 */
object PersonalInfoRequestHelper {
    fun reqChildInfo(compositeDisposable: CompositeDisposable, onDone: ((Boolean) -> Unit)? = null) {
        compositeDisposable.add(
            JrServiceFactory.jrPersonalService.getChildInfo()
                .handleResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The fields are saved to ChildInfoData as received, before onDone(true), so
                    // onDone can already read them.
                    ChildInfoData.save(it.name, it.gender, it.birthday, appContext)
                    onDone?.invoke(true)
                }, { onDone?.invoke(false) })
        )
    }

    fun updateChildInfo(
        name: String, gender: Int, birthday: Long, compositeDisposable: CompositeDisposable,
        onSuccess: () -> Unit, onFail: () -> Unit
    ) {
        compositeDisposable.add(
            JrServiceFactory.jrPersonalService.putChildInfo(name, gender, birthday)
                .handleResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess() }, { onFail() })
        )
    }

    fun childInfoRequestAgree(compositeDisposable: CompositeDisposable, onSuccess: () -> Unit, onFail: () -> Unit) {
        compositeDisposable.add(
            JrServiceFactory.jrPersonalService.postChildInfoAgreement()
                .handleResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess() }, { onFail() })
        )
    }
}
