package com.nhncorp.jrapp.data

import com.nhncorp.jrapp.data.request.JrNaverRequest

/**
 * A character (a "service"). The Papago Kids entry that the play zone adds is one too.
 */
class ServiceData : SubListData() {
    /** The home category it belongs to (JrNaverRequest.ServiceCategoryType's value). */
    var categoryType: String? = null
    /** "N" when the service can no longer be used. */
    var appYn: String? = null
    var appIconBackgroundColor: String? = null

    /** categoryType as the request enum (null for an unknown one). */
    val serviceCategoryType: JrNaverRequest.ServiceCategoryType?
        get() = JrNaverRequest.ServiceCategoryType.values().firstOrNull { it.queryValue == categoryType }

    /** ContentsAdapter's row: 10 Papago Kids, 8 play service, 3 character. */
    override val itemViewType: Int
        get() = when {
            serviceName == "papago_kids" -> 10
            isInteractive -> 8
            else -> 3
        }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<ServiceData> = Creator(ServiceData::class.java)
    }
}
