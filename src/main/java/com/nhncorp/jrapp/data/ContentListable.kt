package com.nhncorp.jrapp.data

import androidx.annotation.StringRes
import air.com.nhncorp.jrapp.R
import com.nhncorp.jrapp.appContext

/**
 * One item of a content list: a character (service), a theme, a video/audio/play content, a
 * sketchbook, or a placeholder row. The fields are the server's JSON keys; listType, offset and the
 * view type are set by the app.
 */
abstract class ContentListable {
    var listType: ListType = ListType.UNKNOWN
    var offset: Int? = null
    open val itemViewType: Int = 0

    var contentsNo: String? = null
    var serviceNo: String? = null
    var themeNo: String? = null
    var characterNo: String? = null
    var serviceName: String? = null
    var characterName: String? = null
    var themeName: String? = null
    var title: String? = null
    var thumbnailUrl: String? = null
    var imageUrl: String? = null
    var appIconUrl: String? = null
    var appListImageUrl: String? = null
    var modifyUrl: String? = null
    var contentsType: String? = null
    var groupVideoType: String? = null
    var serviceType: String? = null
    var themeType: String? = null
    var likePlatformCategoryId: String? = null
    var playTime: Float = 0f
    var isNew: String? = null
    var playCount: String? = null
    var junie: Junies? = null

    /** 1 video, 2 audio, 4 play (FavoriteRequestHelper). */
    var mediaType: Int = 0
    var mainAge: Int? = null
    var subAge: Int? = null
    var isARContent: Boolean = false
    var isInteractive: Boolean = false
    var isCampaign: Boolean = false

    /** The item's number for logs: the content's, else the theme's, else the service's. */
    fun getKey(): String? = contentsNo ?: themeNo ?: serviceNo

    /** Which list an item was loaded for, e.g. the character page's sort tabs. */
    enum class ListType(@StringRes private val nameResId: Int) {
        NEW(R.string.list_type_new), POPULAR(R.string.list_type_popular), SEASON(R.string.list_type_season),
        ABC(R.string.list_type_abc), UNKNOWN(0), NEW100(R.string.list_type_new100),
        POPULAR100(R.string.list_type_popular100), RECENTS(R.string.list_type_recents),
        RECOMMEND(R.string.list_type_recommend), RECOMMEND_MOVIE(R.string.list_type_recommend_movie);

        /** The list's name shown above it on the home screen. */
        val displayName: String get() = if (nameResId == 0) "" else appContext.getString(nameResId)
    }
}
