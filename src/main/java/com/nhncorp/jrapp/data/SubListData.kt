package com.nhncorp.jrapp.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * An item a sub list (character or theme page) is opened for: a character or a theme. It travels in
 * fragment arguments as its JSON (each subclass has its CREATOR).
 */
abstract class SubListData : ContentListable(), Parcelable {
    /** The page's number of videos, as the largest count a page of it reported. */
    var totalVideoCount: Int = 0
    var appListBackgroundColor: String? = null

    /** The play zone's Papago Kids entry (HomeMainFragment adds it by this name). */
    val isPapagoKids: Boolean get() = serviceName == "papago_kids"

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    internal class Creator<T : SubListData>(private val type: Class<T>) : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), type)

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }
}
