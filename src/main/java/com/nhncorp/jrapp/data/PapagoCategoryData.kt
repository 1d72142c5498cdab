package com.nhncorp.jrapp.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A category of words: its title in each language, its image and its words. It travels between
 * screens as its JSON.
 */
class PapagoCategoryData : Parcelable {
    var title: List<PapagoLocalizedData> = emptyList()
    var imageUrl: String? = null
    var contents: List<PapagoContentData> = emptyList()
    var savedPath: String? = null

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object CREATOR : Parcelable.Creator<PapagoCategoryData> {
        override fun createFromParcel(source: Parcel): PapagoCategoryData =
            Gson().fromJson(source.readString(), PapagoCategoryData::class.java)
        override fun newArray(size: Int) = arrayOfNulls<PapagoCategoryData>(size)
    }
}

/**
 * Needs at least two titles. Null when the second title's value is null. For example, "a/b"
 * becomes "a_b", one path segment.
 */
val PapagoCategoryData.saveDirName: String?
    get() = title[1].value?.replace('/', '_')
