package com.nhncorp.jrapp.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A drawing of the user's sketchbook. Handed to the viewer in fragment arguments as its JSON.
 */
class SketchbookData : ContentListable(), Parcelable {
    /** The id of who drew it, shown on the favorites screen. */
    var userId: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SketchbookData> {
            override fun createFromParcel(source: Parcel): SketchbookData =
                Gson().fromJson(source.readString(), SketchbookData::class.java)

            override fun newArray(size: Int) = arrayOfNulls<SketchbookData>(size)
        }
    }
}
