package com.naver.prismplayer.api.live

import com.naver.prismplayer.Media
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.toMedia
import io.reactivex.Single

/** The media of the live play-info [playInfo] (of the live [id] at [quality]). */
fun mediaOf(playInfo: PlayInfo, id: String, quality: String?): Media = playInfo.toMedia()

/**
 * The live media for the player. Its streams stay the master playlist's (ExoPlayer reads the
 * variants); the SDK's own master-playlist reading (MediaLoaderKt2) is not in the build yet.
 */
fun loadHlsMasterPlaylist(media: Media): Single<Media> = Single.just(media)
