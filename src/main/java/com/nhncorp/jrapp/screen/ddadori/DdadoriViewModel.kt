/*
 * Backs a face-image editing screen: it fetches a face-number-to-image-URL map, downloads each
 * default image into a cache file, lets edited images replace defaults by face number, and uploads
 * the merged set as Base64. Network work runs in RxJava chains on the io scheduler. Results reach
 * the screen through the MutableLiveData fields. The fetch and save chains unwrap responses the
 * same way: a particular gateway errorCode becomes TimeMissMatchException and other failures
 * become HttpException. Every subscription goes into one CompositeDisposable, which onCleared
 * clears.
 */
package com.nhncorp.jrapp.screen.ddadori

import android.content.Context
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.util.Base64
import com.orhanobut.logger.Logger
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.data.DdadoriPutMetaData
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.DdadoriMetaDataResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.ResultResp
import com.nhncorp.jrapp.play.DdadoriManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

open class DdadoriViewModel : ViewModel() {

    /**
     * Holds the fetch, download and save subscriptions so that onCleared can dispose of them
     * together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Keyed by faceNo; its size is what downloadDdadoriImage compares against to know that all
     * default images are cached.
     */
    val ddadoriMetaDataMap = MutableLiveData<Map<Int, String>>()
    var currentFaceNo = MutableLiveData<Int>()
    var notifyAddedBitmap = MutableLiveData<Boolean>()        // new bitmap added

    var notifyRegistration = MutableLiveData<Boolean>()
    /**
     * Filled by downloadDdadoriImage; editedBitmapPathMap is filled by setDdadoriImageBitmap and
     * wins over this map for the same faceNo.
     */
    val defaultBitmapPathMap = mutableMapOf<Int, String>()  // default
    val editedBitmapPathMap = mutableMapOf<Int, String>()   // Edited
    var networkError = MutableLiveData<Int>()
    var metaDataError = MutableLiveData<Throwable>()    // fetch + download
    var registrationError = MutableLiveData<Throwable>()

    fun fetchDdadoriMetaData(serviceNo: String, contentsNo: String) {

        compositeDisposable.add(JrServiceFactory.jrService.getDdadoriMetaData(serviceNo, contentsNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            // unwraps the body, raising HTTP and time mismatch errors
            .flatMap { response ->
                var respBody = response.body()
                // Set only when an error body carries the gateway errorCode checked below.
                var isTimeMismatch = false
                if (respBody == null) {
                    // With no body, a new empty response carries the HTTP status code so a later
                    // step still gets an object.
                    respBody = DdadoriMetaDataResp::class.java.newInstance()
                    val errorBody = response.errorBody()?.string()
                    if (!errorBody.isNullOrBlank() && (respBody as APIResp) is GWResp) {
                        try {
                            // JSONObject and getString throw on text that is not JSON or has no
                            // errorCode; the catch below keeps isTimeMismatch false.
                            if (JSONObject(errorBody).getString("errorCode") == "025") {
                                isTimeMismatch = true
                            }
                        } catch (t: Throwable) {
                            // an unreadable error body keeps the empty response
                        }
                    }
                    respBody.code = response.code()
                }
                // A mismatch is reported as TimeMissMatchException even when the status is not
                // successful; any other failed status becomes HttpException.
                if (!response.isSuccessful && !isTimeMismatch) {
                    throw HttpException(response)
                }
                if (isTimeMismatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just(respBody ?: throw IllegalStateException("no resp"))
            }
            .doOnError { thr ->
                Logger.e(thr, thr.localizedMessage ?: "")
            }
            .subscribe({ resp ->
                val metaDataMap = mutableMapOf<Int, String>()
                // User entries are put after default entries, so a user image wins: default face 1
                // = A and user face 1 = B leaves 1 -> B.
                resp.default?.forEach {
                    metaDataMap.put(it.faceNo, it.imageUrl)
                }
                resp.user?.forEach {
                    metaDataMap.put(it.faceNo, it.imageUrl)
                }
                ddadoriMetaDataMap.postValue(metaDataMap)
            }, { thr ->
                Logger.e(thr, thr.localizedMessage ?: "")
                // A 403 goes to networkError with its code; every other failure goes to
                // metaDataError.
                if (thr is HttpException && thr.code() == 403) {
                    networkError.setValue(thr.code())
                    return@subscribe
                }
                metaDataError.setValue(thr)
            }))

    }

    /**
     * Replaces any earlier edit for this faceNo, notifies the screen and resets currentFaceNo to
     * 0.
     */
    fun setDdadoriImageBitmap(faceNo: Int, imagePath: String) {
        editedBitmapPathMap.put(faceNo, imagePath)
        notifyAddedBitmap.postValue(true)
        currentFaceNo.postValue(0)
    }

    /**
     * Edited paths overwrite default ones: default {1: a, 2: b} with edited {2: c} gives {1: a, 2:
     * c}.
     */
    fun getCurrentBitmapPathMap(): Map<Int, String> {
        val bitmapPathMap = mutableMapOf<Int, String>()
        defaultBitmapPathMap.forEach { (k, v) ->
            bitmapPathMap.put(k, v)
        }
        editedBitmapPathMap.forEach { (k, v) ->
            bitmapPathMap.put(k, v)     // 수정된 이미지가 있으면 대체
        }
        return bitmapPathMap
    }

    /**
     * Returns the union of face numbers from both maps; duplicate keys appear once.
     */
    fun getCurrentFaceNoArray() : Set<Int> {
        val faceSet = mutableMapOf<Int, String>()
        faceSet.putAll(defaultBitmapPathMap)
        faceSet.putAll(editedBitmapPathMap)
        return faceSet.keys
    }

    fun downloadDdadoriImage(context: Context, faceNo: Int, fileName: String) {
        compositeDisposable.add(JrServiceFactory.jrService.download(fileName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val bytes = it.bytes()
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

                // The callback gets the cached file's path, which is recorded as this face's
                // default image.
                bitmap.saveToCacheFile(context) { path, _ ->
                    defaultBitmapPathMap.put(faceNo, path)

                    // Is 0 when metadata has not been fetched yet, and then the check below never
                    // passes, since the map holds at least one entry.
                    val metaMapSize = ddadoriMetaDataMap.value?.size ?: 0

                    // Fires only when the cached count reaches the metadata count: with 3 entries,
                    // only the third distinct faceNo notifies. Re-downloading a face does not grow
                    // the map.
                    if (defaultBitmapPathMap.size == metaMapSize) {
                        notifyAddedBitmap.postValue(true)
                    }
                }
            }, {
                Logger.e(it, it.localizedMessage ?: "")
                // Download failures share metaDataError with fetch failures.
                metaDataError.setValue(it)
            }))
    }

    fun saveDdadoriMetaData(serviceNo: String, contentsNo: String) {
        val ddadoriList = arrayListOf<DdadoriPutMetaData>()
        // The merged map is read on the calling thread before the work moves to the io scheduler.
        val currentPathMap = getCurrentBitmapPathMap()
        compositeDisposable.add(Observable.fromCallable {
            currentPathMap.forEach { (k, _) ->
                val bitmap = BitmapFactory.decodeFile(currentPathMap[k])
                bitmap.toByteArray { bytes, _ ->
                    ddadoriList.add(DdadoriPutMetaData(k, image = Base64.encodeToString(bytes, Base64.NO_WRAP)))
                }
            }
            ddadoriList
        }
            .subscribeOn(Schedulers.io())
            .flatMap { list -> JrServiceFactory.jrService.putDdadoriMetaData(serviceNo, contentsNo , list) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            // unwraps the body, raising HTTP and time mismatch errors
            .flatMap { response ->
                var respBody = response.body()
                var isTimeMismatch = false
                if (respBody == null) {
                    respBody = ResultResp::class.java.newInstance()
                    val errorBody = response.errorBody()?.string()
                    if (!errorBody.isNullOrBlank() && (respBody as APIResp) is GWResp) {
                        try {
                            if (JSONObject(errorBody).getString("errorCode") == "025") {
                                isTimeMismatch = true
                            }
                        } catch (t: Throwable) {
                            // an unreadable error body keeps the empty response
                        }
                    }
                    respBody.code = response.code()
                }
                if (!response.isSuccessful && !isTimeMismatch) {
                    throw HttpException(response)
                }
                if (isTimeMismatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just(respBody ?: throw IllegalStateException("no resp"))
            }
            .doOnError { thr ->
                Logger.e(thr, thr.localizedMessage ?: "")
            }
            .subscribe({ resp ->
                DdadoriManager.addMyDdadoriContent(contentsNo)
                notifyRegistration.postValue(true)
            }, { thr ->
                Logger.e(thr, thr.localizedMessage ?: "")
                registrationError.setValue(thr)
            }))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes of pending requests so their callbacks no longer post to LiveData after the
        // ViewModel is gone.
        compositeDisposable.clear()
    }
}
