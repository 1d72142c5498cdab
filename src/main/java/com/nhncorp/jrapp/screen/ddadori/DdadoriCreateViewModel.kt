/*
 * Exposes DdadoriViewModel's LiveData and calls under the create screen's own names, and adds one
 * loading flag. downloadDdadoriInfo makes the flag VISIBLE and starts the metadata fetch; the next
 * metadata value turns it back to GONE.
 */
package com.nhncorp.jrapp.screen.ddadori

import android.content.Context
import android.view.View
import androidx.lifecycle.MediatorLiveData

/**
 * The create screen's names for DdadoriViewModel: the faces' metadata and images, the captures
 * that replace them, and the upload of the result.
 */
class DdadoriCreateViewModel : DdadoriViewModel() {
    val ddadoriFaceList = ddadoriMetaDataMap
    val captureImages = notifyAddedBitmap
    val isCompleteFinish = notifyRegistration
    val isCreateError = networkError
    val onError = metaDataError
    val onErrorOccur = registrationError
    /**
     * MediatorLiveData only follows its sources while it has an active observer, so the flag falls
     * to GONE only when the screen observes isLoading.
     */
    val isLoading = MediatorLiveData<Int>().apply {
        addSource(ddadoriMetaDataMap) { value = View.GONE }
    }

    val captureImagePaths: Map<Int, String>
        get() = getCurrentBitmapPathMap()
    val faceNoList: Set<Int>
        get() = getCurrentFaceNoArray()

    fun downloadDdadoriInfo(serviceNo: String, contentsNo: String) {
        isLoading.value = View.VISIBLE
        fetchDdadoriMetaData(serviceNo, contentsNo)
    }

    fun downloadDdadoriLine(context: Context, faceNo: Int, imageUrl: String) =
        downloadDdadoriImage(context, faceNo, imageUrl)

    fun setCaptureResult(faceNo: Int, imagePath: String) = setDdadoriImageBitmap(faceNo, imagePath)

    fun createDdadori(serviceNo: String, contentsNo: String) = saveDdadoriMetaData(serviceNo, contentsNo)
}
