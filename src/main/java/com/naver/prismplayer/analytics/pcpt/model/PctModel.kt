package com.naver.prismplayer.analytics.pcpt.model

/** A play count or play time report; [callbackData] is the play-info's data echoed back. */
abstract class PctModel

/** One play of [vid] in service [sid]. */
data class PlayCount(
    val sid: Int,
    val vid: String?,
    val callbackData: Map<String, String>?
) : PctModel()

/** The time played of [vid] in service [sid], one entry per played stretch. */
data class PlayTime(
    val sid: Int,
    val vid: String?,
    val infos: List<PctModel>
) : PctModel()

/** A played stretch: from media position [start] to [end] (ms), [playTime] ms spent playing. */
data class PlayTimeData(
    val start: Long,
    val end: Long,
    val playTime: Long,
    val callbackData: Map<String, String>?
) : PctModel()

/** A report kept to be sent again: its full URL, the data, and whether it is a play time. */
data class PctModelWrapper(
    val fullUrl: String,
    val data: PctModel,
    val isPt: Boolean
)
