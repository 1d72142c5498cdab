package com.nhncorp.jrapp.screen.ddadori

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.data.mocha.MochaFactory
import com.nhncorp.jrapp.screen.ddadori.composite.Composite
import com.nhncorp.jrapp.screen.ddadori.composite.CompositeCreator
import io.reactivex.disposables.CompositeDisposable
import com.orhanobut.logger.Logger
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

class DdadoriPreviewViewModel : ViewModel() {

    val ddadoriMochaData = MutableLiveData<Composite>()
    private val compositeDisposable = CompositeDisposable()

    fun getDdadoriMochaData(serviceNo: String, contentsNo: String) {
        val disposable = JrServiceFactory.jrService.getMochaData(serviceNo, contentsNo, null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(
                        { response -> handleDdadoriResponse(response) },
                        { error -> handleError(error) }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * 전달 받은 Mocha {@link Composite} 를 현재 Mocha 로 교체한다.
     */
    fun setMochaData(composite: Composite?) {
        // A null argument keeps the current value, so observers are not notified.
        if (composite != null) {
            // LiveData's value setter must be called on the main thread.
            ddadoriMochaData.value = composite
        }
    }

    /**
     * Mocha 를 로드하고 생성하며 성공시 {@link Composite} 를 LiveData 를 통해 제출함
     *
     * @param response {@link Response<ResponseBody>}
     */
    @Throws(IOException::class)
    private fun handleDdadoriResponse(response: Response<ResponseBody>) {
        Logger.d("getDdadori datea")
        val inputStream = response.body()?.byteStream()
        val mocha = MochaFactory.create().apply {
            /* build mocha from Stream */
            load(inputStream)
        }
        // load reads from the stream, so the stream is closed only after load returns.
        inputStream?.close()
        // When load fails, nothing is posted and observers keep the previous Composite.
        if (!mocha.isInitialized) {
            Logger.e("mocha init failed")
            return
        }
        val composite = CompositeCreator.createComposite(mocha)
        // This runs on the computation scheduler, so the value is posted to the main thread.
        ddadoriMochaData.postValue(composite)
    }

    private fun handleError(error: Throwable) {
        Logger.e(Log.getStackTraceString(error))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any pending request, so no response arrives after the ViewModel is
        // cleared.
        compositeDisposable.dispose()
    }
}
