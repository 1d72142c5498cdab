/*
 * Reads and writes string-keyed maps and nullable strings on an Android Parcel, writing an int
 * count or marker first and then each entry as key then value. Each read must happen at the same
 * position, and in the same order, as its matching write. A null map is written as count 0, and
 * readers return null for any count of zero or less, so an empty map comes back as null.
 */
package com.naver.prismplayer.util

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf

internal fun <V : Parcelable> Parcel.readParcelableMap(vClass: Class<V>): Map<String, V>? {
    val size = readInt()
    if (size <= 0) return null
    // Sized to the count, so the map does not grow while filling.
    val map = ArrayMap<String, V>(size)
    for (i in 0 until size) {
        val key = readString()!!
        // A null value read from the parcel makes the !! throw instead of being stored.
        val value = vClass.cast(readParcelable(vClass.classLoader))!!
        map[key] = value
    }
    return map
}

internal fun Parcel.readStringMap(): Map<String, String>? {
    val map = arrayMapOf<String, String>()
    val size = readInt()
    if (size <= 0) return null
    for (i in 0 until size) {
        val key = readString()!!
        val value = readString()!!
        map[key] = value
    }
    return map
}

/**
 * Reads the marker from writeStringOrNull: zero means null, and any other value means a string
 * follows.
 */
internal fun Parcel.readStringOrNull() = if (readInt() == 0) null else readString()

internal fun Parcel.readUriMap(): Map<String, Uri>? {
    val map = arrayMapOf<String, Uri>()
    val size = readInt()
    if (size <= 0) return null
    for (i in 0 until size) {
        val key = readString()!!
        val value = readParcelable<Uri>(Uri::class.java.classLoader)!!
        map[key] = value
    }
    return map
}

internal fun <V : Parcelable> Parcel.writeParcelableMap(map: Map<String, V>?, flags: Int) {
    if (map == null) {
        writeInt(0)
        return
    }
    writeInt(map.size)
    for ((key, value) in map) {
        writeString(key)
        writeParcelable(value, flags)
    }
}

internal fun Parcel.writeStringMap(map: Map<String, String>?) {
    if (map == null) {
        writeInt(0)
        return
    }
    // An empty map writes 0 here, the same as null.
    writeInt(map.entries.size)
    for ((key, value) in map) {
        writeString(key)
        writeString(value)
    }
}

internal fun Parcel.writeStringOrNull(string: String?) {
    // A non-zero marker precedes a present string, so an empty string is not read back as null.
    if (string == null) writeInt(0) else {
        writeInt(1)
        writeString(string)
    }
}

internal fun Parcel.writeUriMap(map: Map<String, Uri>?, parcelableFlags: Int) {
    if (map == null) {
        writeInt(0)
        return
    }
    writeInt(map.entries.size)
    for ((key, value) in map) {
        writeString(key)
        writeParcelable(value, parcelableFlags)
    }
}
