package com.nhncorp.jrapp.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A video, audio or play content.
 */
class MediaContentData(
    contentsNo: String? = null,
    serviceNo: String? = null,
    modifyUrl: String? = null,
    serviceName: String? = null
) : ContentListable(), Parcelable {
    var rank: Int? = null
    var appYn: String? = null
    var appIconBackgroundColor: String? = null
    var objectUrl: String? = null

    /** ContentsAdapter's row: 1 video, 7 audio, 8 play, 12 AR play. */
    override val itemViewType: Int
        get() = when (mediaType) {
            2 -> 7
            4 -> if (isARContent) 12 else 8
            else -> 1
        }

    init {
        this.contentsNo = contentsNo
        this.serviceNo = serviceNo
        this.modifyUrl = modifyUrl
        this.serviceName = serviceName
    }

    /** Handed over in fragment arguments and intents as its JSON. */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaContentData> {
            override fun createFromParcel(source: Parcel): MediaContentData =
                Gson().fromJson(source.readString(), MediaContentData::class.java)

            override fun newArray(size: Int) = arrayOfNulls<MediaContentData>(size)
        }
    }
}
