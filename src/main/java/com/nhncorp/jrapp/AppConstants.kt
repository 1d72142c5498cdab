/*
 * Holds app-wide constants for media types, home tab keys, deep-link schemes, storage thresholds,
 * server environments and log codes, plus two lookups: filtering VideoGroup entries by group type
 * and resolving string resources through the shared appContext.
 */
package com.nhncorp.jrapp

const val MEDIA_TYPE_UNKNOWN = 0

const val MEDIA_TYPE_VIDEO = 1
const val MEDIA_TYPE_THEME = 2
const val MEDIA_TYPE_AUDIO = 4
const val MEDIA_TYPE_CHARACTER = 8
const val MEDIA_TYPE_PLAY = 80
const val MEDIA_TYPE_MORE_PLAY = 10
const val MEDIA_TYPE_MORE_AUDIO = 16
const val MEDIA_TYPE_MORE_CHARACTER = 32
const val MEDIA_TYPE_MORE_THEME = 20
const val MEDIA_TYPE_MORE_VIDEO = 40
const val MEDIA_TYPE_SKETCHBOOK = 160

const val SERVICE_ID = "JRNAVER"

const val GNB_TAB_RECOMMEND = "rec"
const val GNB_TAB_CHILD_SONG = "song"
const val GNB_TAB_FOLKTALE = "story"
const val GNB_TAB_TV = "tv"
const val GNB_TAB_PLAY_ZONE = "play"
const val GNB_TAB_PAPAGO_KIDS = "papago"
const val GNB_TAB_INTERACTIVE = "zone"

const val DDADORI_PRIVACY_AGREE = "agree"
const val DDADORI_PRIVACY_ERROE = "error"
const val SORTING_CONTENTS = "contents"
const val SORTING_CHARACTER = "character"
const val VIDEO_GROUP_BBC = "BBC"
const val DEEP_LINK_SCHEME_HTTP = "http"
const val DEEP_LINK_SCHEME_JRNAVER = "jrnaverphone"
const val ABOUT_BLANK = "about:blank"
const val UTF_8 = "UTF-8"

//권장 파파고 저장공간 용량 - 300MB
const val PAPAGO_MIN_STORAGE_SIZE = 300000000

const val URL_PREFIX_HTTPS = "https://"

//권장 스케치북 저장소 - 50MB
const val SKETCHBOOK_MIN_STORAGE_SIZE = 50000000
const val PAPAGO_DOWNLOAD_CHANNEL_ID = "papago content download"
const val PAPAGOKIDS_SERVICE_NAME = "papago_kids"
const val AR_DOWNLOAD_DIR_NAME = "ar_content"

//runtime
const val REAL_SERVER = "real"
const val DEV_SERVER = "dev"
const val STG_SERVER = "stg"

//NELO
const val NELO_ID_NON_LOGIN = "non_login_user"


//Common
const val EMPTY_STRING = ""

//JR Proxy JSON Key definition
const val JR_JSON_ERROR_CODE = "errorCode"

//New Icon Expiry Date
const val NEW_ICON_DISPLAY_EXPIRY_DATE = "2019.06.30 23:59:59"
/**
 * Pattern matching the layout of both expiry strings here, so one parser built from it can read
 * either.
 */
const val NEW_ICON_DISPLAY_EXPIRY_DATE_FORMAT = "yyyy.MM.dd HH:mm:ss"
const val DDADORI_NEW_ICON_DISPLAY_EXPIRY_DATE = "2019.08.31 23:59:59"

const val CONTENT_LOG_CODE_1 = "010007001"
const val CONTENT_LOG_CODE_2 = "010007002"
const val CONTENT_LOG_CODE_3 = "010007003"
const val CONTENT_LOG_CODE_4 = "010007004"

/**
 * Holds the same text as PAPAGOKIDS_SERVICE_NAME, but the two are separate constants, so changing
 * one leaves the other as it is.
 */
const val PAPAGO_DOWNLOAD_DIR_NAME = "papago_kids"

/**
 * Compares groupType by exact, case-sensitive string equality and keeps VideoGroup declaration
 * order; an unmatched type yields an empty list. For example, getGroupList(VIDEO_GROUP_BBC)
 * returns only the entries whose groupType is "BBC".
 */
fun getGroupList(groupVideoType: String): List<VideoGroup> =
    VideoGroup.values()
        .filter { it.groupType == groupVideoType }
        .toList()

const val IS_NEW_Y = "Y"
const val IS_NEW_M = "M"
const val IS_NEW_N = "N"

/**
 * AR Contents Version
 */
const val AR_CONTENTS_VERSION = "v1.0.1"

/**
 * Looks up the resource id through the shared appContext, so the text follows that context's
 * current configuration; an unknown id throws Resources.NotFoundException.
 */
fun getString(res: Int): String {
    return appContext.getString(res)
}
