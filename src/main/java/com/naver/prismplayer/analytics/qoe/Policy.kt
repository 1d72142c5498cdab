package com.naver.prismplayer.analytics.qoe

/**
 * QoE reporting policy of a play-info transaction.
 */
data class Policy(
    val tid: String,
    val transactionCreatedTime: Long,
    val tracking: Tracking
)

/**
 * The stat policies of [Policy].
 */
data class Tracking(val statPolicy: MutableList<StatPolicy>)

/**
 * One QoE stat: sent to [url] on [event] (type [type]), at the times of [timeTable].
 */
data class StatPolicy @JvmOverloads constructor(
    val type: String? = null,
    val event: String? = null,
    val timeTable: List<Int>? = null,
    val url: String? = null
)
