package com.naver.prismplayer

import com.naver.prismplayer.live.LiveStatus

/**
 * Descriptive data of a [Media], as the play-info and audio loaders fill it.
 */
data class MediaMetadata @JvmOverloads constructor(
    val id: String? = null,
    val channelId: String? = null,
    val title: String? = null,
    val subject: String? = null,
    val description: String? = null,
    val series: String? = null,
    val masterVideoId: String? = null,
    val contentId: String? = null,
    val contentsId: String? = null,
    val tid: String? = null,
    val publishTime: Long = 0L,
    val serviceId: Int? = null,
    val liveStatus: LiveStatus? = null,
    val isTimeMachine: Boolean = false,
    val providerName: String? = null,
    val isRepresentativeVideo: Boolean = false,
    val isPreview: Boolean = false,
    val userId: String? = null,
    val userName: String? = null,
    val userUrl: String? = null,
    val expireTime: Long = 0L,
    val advertisement: String? = null,
    /** The live-cloud channel of a live played through the live cloud, null for other lives. */
    val liveCloud: String? = null,
    /** The live-cloud stream sequence of the live. */
    val sid: String? = null,
    val duration: Long = 0L
)
