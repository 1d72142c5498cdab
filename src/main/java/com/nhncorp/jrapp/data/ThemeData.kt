/*
 * A theme that a sub list page opens for, parcelled as JSON through SubListData's Creator; the
 * constructor sets themeNo.
 */
package com.nhncorp.jrapp.data

class ThemeData(themeNo: String? = null) : SubListData() {
    /** Seconds. */
    var totalPlayTime: Int? = null
    var totalContentsCount: Int? = null
    var themeId: String? = null

    init {
        this.themeNo = themeNo
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<ThemeData> = Creator(ThemeData::class.java)
    }
}
